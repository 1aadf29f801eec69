/*
 * Persisted joke record that is stored in Realm and can also travel between Android components as
 * a Parcelable. Regular constructors fill the fields from app data, while the Parcel constructor
 * and writeToParcel copy the same eight fields in one fixed order. The CREATOR rebuilds instances
 * from a Parcel by calling that protected constructor.
 */
package com.elrivio.nepalijokes.models;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class JokeData extends RealmObject implements Parcelable {

    @PrimaryKey
    private int id;
    private String date;
    private long dateAdded;
    private String author;
    private int categoryID;
    private String jokeText;
    /**
     * New jokes start unviewed; favourite takes Java's default of false.
     */
    private boolean viewed = false;
    private boolean favourite;

    public JokeData() {
    }

    public JokeData(int id, String date, String author, int categoryID, String jokeText) {
        this.id = id;
        this.date = date;
        this.author = author;
        this.categoryID = categoryID;
        this.jokeText = jokeText;
        // Stamped with the current time in milliseconds since the epoch, so it records when this
        // object was built, not the joke's own date string.
        this.dateAdded = new Date().getTime();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;

    }

    public long getDateAdded() {
        return dateAdded;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public String getJokeText() {
        return jokeText;
    }

    public void setJokeText(String jokeText) {
        this.jokeText = jokeText;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one side must be
     * mirrored, or values shift into the wrong fields.
     */
    protected JokeData(Parcel in) {
        id = in.readInt();
        // Booleans are carried as one byte, and any nonzero byte reads back as true.
        viewed = in.readByte() != 0x00;
        date = in.readString();
        dateAdded = in.readLong();
        author = in.readString();
        categoryID = in.readInt();
        jokeText = in.readString();
        favourite = in.readByte() != 0x00;
    }

    @Override
    public int describeContents() {
        // Zero because the record holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeByte((byte) (viewed ? 0x01 : 0x00));
        dest.writeString(date);
        dest.writeLong(dateAdded);
        dest.writeString(author);
        dest.writeInt(categoryID);
        dest.writeString(jokeText);
        dest.writeByte((byte) (favourite ? 0x01 : 0x00));
    }

    /**
     * Android finds this field by name through reflection, which is why it is marked as unused.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<JokeData> CREATOR = new Parcelable.Creator<JokeData>() {
        @Override
        public JokeData createFromParcel(Parcel in) {
            return new JokeData(in);
        }

        @Override
        public JokeData[] newArray(int size) {
            return new JokeData[size];
        }
    };
}
