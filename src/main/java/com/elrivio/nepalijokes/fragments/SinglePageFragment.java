/*
 * Displays the text of one joke, looked up in Realm by the id in the fragment's arguments, at the
 * font size held by FontSizeManager. The fragment registers as an Observer of that manager in
 * onCreate and removes itself in onDestroy. A size change made elsewhere therefore resizes the
 * pages that are open. Its Realm instance is opened in onCreate and closed in onDestroyView.
 */
package com.elrivio.nepalijokes.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrivio.nepalijokes.FontSizeManager;
import com.elrivio.nepalijokes.R;
import com.elrivio.nepalijokes.models.JokeData;

import io.realm.Realm;

import java.util.Observable;
import java.util.Observer;

public class SinglePageFragment extends Fragment implements Observer {

    Realm realm;
    JokeData data;

    private TextView jokeText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        observe(FontSizeManager.getInstance(getActivity()));

        realm = Realm.getDefaultInstance();
        // The id argument is the one set by the pager adapter. The result is a managed object read
        // through this fragment's Realm.
        data = realm.where(JokeData.class).equalTo("id", getArguments().getInt("id")).findFirst();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View page = inflater.inflate(R.layout.fragment_single_page, container, false);
        jokeText = (TextView) page.findViewById(R.id.text_joke_text);
        // The one-argument setTextSize uses sp, the same unit that update applies, so the first
        // size and later changes match.
        jokeText.setTextSize(FontSizeManager.getInstance(getActivity()).getFontSize());
        jokeText.setText(data.getJokeText());
        return page;
    }

    public void observe(Observable o) {
        o.addObserver(this);
    }

    @Override
    public void update(Observable observable, Object o) {
        // Only FontSizeManager is observed, so this cast holds. The new size is read from the
        // manager, not from the notification argument.
        int fontSize = ((FontSizeManager) observable).getFontSize();
        jokeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (realm != null) {
            realm.close();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FontSizeManager.getInstance(getActivity()).deleteObserver(this);
    }
}
