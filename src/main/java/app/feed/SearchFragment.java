/*
 * Hosts a search screen made of a text field, a row of category toggles built from
 * AppUtils.categories, and a three-column grid of posts. A keyboard search action resets both
 * offsets to zero and calls submitSearch. submitSearch sends a GET request with the query, the
 * checked category names (or "all") and the two offsets, and hands the reply to a
 * SearchResponseHandler bound to this fragment. That handler fills the shared posts list and sets
 * nextDescOffset and nextTagOffset, and these become the offsets for the next page when the
 * adapter's end listener fires. A RESULT_OK return from the post screen removes the post whose
 * uuid came back.
 */
package app.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PostGridAdapter;
import app.helpers.DividerDecoration;
import app.helpers.RecyclerItemClickListener;
import app.model.PostModel;
import app.util.AppUtils;

import com.allalia.fhotons.Activities.PostActivity;
import com.allalia.fhotons.R;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ResponseType;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.internal.ANRequestQueue;
import com.nex3z.togglebuttongroup.MultiSelectToggleGroup;
import com.nex3z.togglebuttongroup.button.LabelToggle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

import static android.content.ContentValues.TAG;

public class SearchFragment extends Fragment {
    public RecyclerView recyclerView;
    public List<PostModel> posts = new ArrayList<>();
    public PostGridAdapter adapter;
    public EditText searchInput;
    public MultiSelectToggleGroup categoryGroup;
    /**
     * Maps each category toggle's view id to its label as the toggles are built, so submitSearch
     * can turn the group's checked ids back into category names.
     */
    public HashMap<Integer, String> categoryNames = new HashMap<>();
    /**
     * Paging positions sent as offsetdesc and offsettag. When both are zero the search is a fresh
     * one, and the response handler clears the list before adding results.
     */
    public int descOffset = 0;
    public int tagOffset = 0;
    /**
     * Set by the response handler to the offsets plus the latest reply's item counts. They are copied into the
     * offsets only when the list end is reached.
     */
    public int nextDescOffset = 0;
    public int nextTagOffset = 0;
    /**
     * Request code for the post screen, matched in onActivityResult; this file only reads it, so
     * here it stays 0.
     */
    public int postRequestCode = 0;
    public TextView noDataView;
    public ImageButton clearButton;

    public SearchFragment() {

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply for postRequestCode counts, and its post_uuid extra names the
        // post to take out of the list.
        if (requestCode == postRequestCode && resultCode == Activity.RESULT_OK) {
            String uuid = data.getStringExtra("post_uuid");
            if(posts.size() > 0){
                for (PostModel post: posts) {
                    if (post.postUuid.equals(uuid)) {
                        int index = posts.indexOf(post);
                        posts.remove(index);
                        if(posts.size() == 0){
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.setText("No data to show");
                        }
                       adapter.notifyDataSetChanged();
                        // Leaving the for-each loop right after the removal keeps its iterator
                        // from moving on over a list it no longer matches, which can throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search, container, false);
        noDataView = view.findViewById(R.id.nodata);
        categoryGroup = view.findViewById(R.id.group_dummy);
         clearButton = view.findViewById(R.id.searchclose);
        recyclerView = view.findViewById(R.id.rvsearch);
        DividerDecoration itemDecorator = new DividerDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(itemDecorator);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PostGridAdapter(getContext(), posts,recyclerView);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        // The touched position indexes posts directly, so the grid must show posts
                        // in list order.
                        PostModel model = posts.get(position);
                        Intent intent = new Intent(getActivity() , PostActivity.class);
                        intent.putExtra("post", model);
                        // Started from the fragment so that the result comes back to this
                        // fragment's onActivityResult.
                        startActivityForResult(intent, postRequestCode);
                    }
                })
        );

        adapter.endListener = new PostGridAdapter.OnEndListener() {
            @Override
            public void onEnd() {
                // Adopting the offsets from the last reply moves on to the next page. Example: a
                // first page of 20 description and 8 tag posts leaves nextDescOffset at 20 and
                // nextTagOffset at 8, so the next request sends offsetdesc=20 and offsettag=8. A
                // reply with no items leaves the offsets where they were, so the same page is
                // asked for again.
                descOffset = nextDescOffset;
                tagOffset = nextTagOffset;
                submitSearch(SearchFragment.this);
            }
        };
        searchInput = view.findViewById(R.id.searchview);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text of one character or none is left as it is; longer text is cleared without
                // starting a new search.
                if(searchInput.getText().toString().length() > 1){
                    searchInput.setText("");
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action starts a search, and it starts from offset
                // zero so the reply replaces the list. Any other action returns false and keeps
                // its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    descOffset = 0;
                    tagOffset = 0;
                    submitSearch(SearchFragment.this);
                    android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT , 0);

                    return true;
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });

        for (String category: AppUtils.categories) {
            LabelToggle chip = new LabelToggle(getContext());
            chip.setText(category);
            categoryGroup.addView(chip);
            categoryNames.put(chip.getId(), category);
        }
        categoryGroup.setOnCheckedChangeListener(new MultiSelectToggleGroup.OnCheckedStateChangeListener() {
            @Override
            public void onCheckedStateChanged(MultiSelectToggleGroup group, int checkedId, boolean isChecked) {
            }
        });

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    /**
     * Sends one page request built from the fragment's state, and sends nothing unless the text
     * has more than two characters. With no toggle checked, the categories parameter is the JSON
     * text ["all"]; with two checked, it is an array of those two labels. Each request sends limit
     * 20 with the current descOffset and tagOffset.
     */
    public static void submitSearch(SearchFragment self){
        if(self.searchInput.getText().toString().length() > 2) {
            JSONArray categories = new JSONArray();
            if(self.categoryGroup.getCheckedIds().size() > 0){
                for (Integer checkedId : self.categoryGroup.getCheckedIds()) {
                    Log.d(TAG, "onCheckedStateChanged: " + self.categoryNames.get(checkedId));
                    categories.put(self.categoryNames.get(checkedId));
                }

            }else{
                categories.put("all");
            }

            String query = self.searchInput.getText().toString();
            if(query.length() > 2) {
                Log.d(TAG, "submitMethod: " + query);
                ANRequest.GetRequestBuilder request = new ANRequest.GetRequestBuilder<>(AppUtils.postByQueryUrl);
                // The access token travels as the x-access-token header on each search request.
                request.addHeaders("x-access-token",AppUtils.accessToken);
                request.addQueryParameter("query", query);
                request.addQueryParameter("limit", "20");
                request.addQueryParameter("offsetdesc", String.valueOf(self.descOffset));
                request.addQueryParameter("offsettag", String.valueOf(self.tagOffset));
                request.addQueryParameter("categories", categories.toString());
                request.mTag = "Post";
                ANRequest searchPost = new ANRequest<>(request);
                // Each request gets a new handler bound to this fragment, so its reply writes
                // straight into this fragment's posts, offsets and views.
                JSONObjectRequestListener listener = new SearchResponseHandler(self);
                // expect a JSON object and queue the request
                searchPost.mResponseType = ResponseType.JSON_OBJECT;
                searchPost.mJSONObjectRequestListener = listener;
                ANRequestQueue.getInstance().addRequest(searchPost);


            }
        }
    }

}
