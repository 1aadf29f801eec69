/*
 * Lets a user send a joke and an author name to a Firebase submissions location. On submit, both
 * fields are checked and a new child is pushed with the author, the text and the current date. The
 * form is then cleared and a toast confirms; an empty field gets an error toast instead. The
 * keyboard is hidden after a submission and whenever the fragment pauses.
 */
package com.elrivio.nepalijokes.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.firebase.client.Firebase;
import com.elrivio.nepalijokes.R;
import com.elrivio.nepalijokes.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SubmitJokeFragment extends Fragment implements View.OnClickListener {

    private Firebase firebase;

    /*view items*/
    private EditText author;
    private EditText jokeText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_joke_submit, container, false);
        // Each submission is pushed as a new child under this location, and a new client is
        // created each time the view is created.
        firebase = new Firebase("https://jokes-db.example//submissions");

        author = (EditText) view.findViewById(R.id.input_author);
        jokeText = (EditText) view.findViewById(R.id.input_joke);

        view.findViewById(R.id.btn_submit).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_submit:

                String text_author = author.getText().toString();
                String text_joke = jokeText.getText().toString();

                // Only zero-length input is refused; a field of spaces counts as filled.
                if (text_author.length() != 0 && text_joke.length() != 0) {

                    // push() creates a child with a unique, time-ordered key, so submissions never
                    // overwrite one another. The three setValue calls are separate writes to that
                    // child.
                    Firebase node = firebase.push();
                    node.child("author").setValue(text_author);
                    node.child("jokeText").setValue(text_joke);

                    // The date is stored as a string: a four-digit year, a two-digit month and a
                    // two-digit day, joined by dots.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
                    node.child("date").setValue(format.format(new Date()));

                    author.setText("");
                    jokeText.setText("");

                    Utils.hideKeyBoardIfVisible(getActivity());
                    Toast.makeText(getActivity(), getResources().getString(R.string.submission_OK), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getActivity(), getResources().getString(R.string.submission_NOT_OK), Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden here as well, so it does not stay open after the user leaves the
        // screen.
        Utils.hideKeyBoardIfVisible(getActivity());
    }
}
