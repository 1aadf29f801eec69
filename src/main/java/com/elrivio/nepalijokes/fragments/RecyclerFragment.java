package com.elrivio.nepalijokes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrivio.nepalijokes.Constants;
import com.elrivio.nepalijokes.R;
import com.elrivio.nepalijokes.activities.JokesPagerActivity;
import com.elrivio.nepalijokes.adapters.JokeListAdapter;
import com.elrivio.nepalijokes.models.JokeData;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;

/**
 * Lists jokes either by type ("all", "new", or favourites for any other string) or by category id.
 * The live results keep the list current.
 */
public class RecyclerFragment extends Fragment {

    private JokeListAdapter adapter;
    private Realm realm;

    /**
     * -1 stays in place when the fragment is built by type; a non-null type always takes
     * precedence over categoryId.
     */
    private int categoryId = -1;
    private String type;
    private RealmResults<JokeData> contents;
    private RecyclerView recyclerView;

    public static RecyclerFragment newInstance(int categoryId) {
        RecyclerFragment fragment = new RecyclerFragment();
        // Arguments, unlike fields, come back when the fragment is recreated.
        Bundle arguments = new Bundle();
        arguments.putString(Constants.KEY_CATEGORY_ID, String.valueOf(categoryId));
        fragment.setArguments(arguments);
        return fragment;
    }

    public static RecyclerFragment newInstance(String type) {
        RecyclerFragment fragment = new RecyclerFragment();
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_recycler, container, false);

        // This Realm backs the adapter and the live results, and stays open until onDestroyView.
        realm = Realm.getDefaultInstance();

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // A category list, and a notification's joke, name the category as a string argument.
        if (getArguments() != null && getArguments().containsKey(Constants.KEY_CATEGORY_ID))
            categoryId = Integer.parseInt(getArguments().getString(Constants.KEY_CATEGORY_ID));
        if (getArguments() != null && getArguments().containsKey("type"))
            type = getArguments().getString("type");
        contents = type != null ? getListItemsForType(type) : getListItemsForCategory(categoryId);
        adapter = new JokeListAdapter(getActivity(), realm, contents);
        recyclerView.setAdapter(adapter);
        // Any write touching these results, such as a favourite toggle or a Firebase sync, redraws
        // the whole list.
        contents.addChangeListener(new RealmChangeListener<RealmResults<JokeData>>() {
            @Override
            public void onChange(RealmResults<JokeData> element) {
                adapter.notifyDataSetChanged();
            }
        });

        //check if shared return bundle has string JokeID.. if yes, handle it.
        if ((getArguments() != null) && (getArguments().containsKey(getString(R.string.JokeID)))) {
            handleNotificationIntent(getArguments());
        }
        return view;
    }

    /**
     * Returns appropriate list according to type.
     *
     * @param type one of 'all' or 'new' or 'favourite'
     * @return appropriate list of JokeData objects
     */
    public RealmResults<JokeData> getListItemsForType(String type) {

        RealmResults<JokeData> resultData;

        // Type matching ignores case, and any string other than "all" or "new" yields favourites.
        if (type.equalsIgnoreCase("all"))
            resultData = realm.where(JokeData.class).findAll();
        else if (type.equalsIgnoreCase("new")) {

            Date current_date = new Date();
            // "New" means added in the last 10 days or not yet viewed, newest first. The window is
            // 1000*60*60*24*10 = 864,000,000 ms, computed as a long because of 1000l, and compared
            // with dateAdded in epoch milliseconds.
            resultData = realm.where(JokeData.class)
                    .greaterThan("dateAdded", current_date.getTime() - (1000l * 60 * 60 * 24 * 10))
                    .or()
                    .equalTo("viewed", false)
                    .findAllSorted("dateAdded", Sort.DESCENDING);

        } else
            resultData = realm.where(JokeData.class).equalTo("favourite", true).findAll();

        return resultData;
    }

    /**
     * Returns appropriate list of type JokeData for particular category.
     *
     * @param categoryId id of the category
     * @return appropriate list of JokeData for categoryId.
     */
    public RealmResults<JokeData> getListItemsForCategory(int categoryId) {
        return realm.where(JokeData.class).equalTo("categoryID", categoryId).findAll();
    }

    /**
     * Handles intent when clicked from notification.
     * first scrolls to appropriate location and then starts activity.
     *
     * @param receivedBundle bundle received from clicked notification intent.
     */
    public void handleNotificationIntent(Bundle receivedBundle) {

        // An id not found in the list gives position 0.
        int scrollPosition = getPositionOfID(contents, receivedBundle.getInt(getString(R.string.JokeID)));

        recyclerView.getLayoutManager().scrollToPosition(scrollPosition);

        Intent intent = new Intent(getActivity(), JokesPagerActivity.class);

        ArrayList<JokeData> list = new ArrayList<>();
        // Detached copies are used because managed objects cannot be parcelled.
        list.addAll(realm.copyFromRealm(contents));

        // The incoming bundle is reused as the extras, so its JokeID key travels along with
        // position and list.
        receivedBundle.putInt("position", scrollPosition);
        receivedBundle.putParcelableArrayList("current_list", list);

        intent.putExtras(receivedBundle);

        getActivity().startActivity(intent);
    }

    /**
     * Returns appropriate position of jokeID from realmResults.
     *
     * @param realmResults realm results.
     * @param jokeID       jokeID that is searched.
     * @return appropriate position of jokeID from realmResults
     */
    public int getPositionOfID(RealmResults<JokeData> realmResults, int jokeID) {

        // Stops at the first match. An empty list or a missing id also returns 0, which looks the
        // same as a match at index 0.
        boolean found = false;

        int returnValue = 0;

        for (int i = 0; i < realmResults.size(); i++) {

            if (found) {
                break;
            }

            if (realmResults.get(i).getId() == jokeID) {
                returnValue = i;
                found = true;
            }
        }

        return returnValue;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing the Realm invalidates contents and every managed object the adapter holds.
        if (realm != null) {
            realm.close();
        }
    }
}
