/*
 * Declares one getter and setter per JokeData field, with matching names and types, so each stored
 * value can be read and written through a generated proxy object rather than through the model's
 * fields.
 */
package io.realm;

public interface JokeDataRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$date();
    public void realmSet$date(String value);
    public long realmGet$dateAdded();
    public void realmSet$dateAdded(long value);
    public String realmGet$author();
    public void realmSet$author(String value);
    public int realmGet$categoryID();
    public void realmSet$categoryID(int value);
    public String realmGet$jokeText();
    public void realmSet$jokeText(String value);
    public boolean realmGet$viewed();
    public void realmSet$viewed(boolean value);
    public boolean realmGet$favourite();
    public void realmSet$favourite(boolean value);
}
