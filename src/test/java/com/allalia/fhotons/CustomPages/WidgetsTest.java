/*
 * Runs the app's custom widgets under Robolectric inside the app's real layouts. The show helper
 * builds a themed activity and lays its window out at a fixed 1080 by 1920 pixels. One test checks
 * that the main pager refuses swipes while its swipeLocked flag is set. Another drives the profile
 * avatar's coordinator behaviour from an expanded header to a fully collapsed one. The last checks
 * the login button, the lockable bottom sheet, the divider decoration and the Application
 * singleton.
 */
package com.allalia.fhotons.CustomPages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import app.helpers.DividerDecoration;

import com.allalia.fhotons.AppTest;
import com.allalia.fhotons.Application;
import com.allalia.fhotons.R;
import com.allalia.fhotons.utility.LockableBottomSheetBehavior;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import de.hdodenhof.circleimageview.CircleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J59: the custom widgets and behaviours the layouts name, and the Application singleton. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /** An activity in the app's theme showing the given layout. */
    private static AppCompatActivity show(int layout) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before setup, so the activity is created under the
        // app's theme, which the AppCompat and Material widgets in these layouts need.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        activity.setContentView(layout);
        // Measuring and laying out the decor view by hand gives every view a real size and
        // position. Later assertions read these heights, x positions and decoration sizes; without
        // this step they would all be zero.
        activity.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        activity.getWindow().getDecorView().layout(0, 0, 1080, 1920);
        return activity;
    }

    @Test
    public void j59_mainPagerIgnoresSwipesWhileLocked() {
        AppCompatActivity activity = show(R.layout.main_activity);
        CustomViewPager pager = activity.findViewById(R.id.vg);
        // Three plain TextView pages give one swipe somewhere to go, and the pager matches page
        // views to their objects by identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new TextView(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // The pager is laid out again after its adapter is set, so it has pages with a width
        // before the swipe.
        activity.getWindow().getDecorView().layout(0, 0, 1080, 1920);
        // With swipeLocked set, the swipe must leave the pager on page 0; once the flag is
        // cleared, the same swipe moves it to page 1.
        pager.swipeLocked = true;
        AppTest.swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());
        pager.swipeLocked = false;
        AppTest.swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
    }

    /** The profile avatars shrink and move toward the toolbar as the header collapses. */
    @Test
    public void j59_avatarsCollapseWithTheHeader() {
        // The same checks run against both profile layouts, each in its own freshly built
        // activity.
        for (int layout : new int[]{R.layout.acivity_profile, R.layout.fragment_profile3}) {
            AppCompatActivity activity = show(layout);
            CircleImageView avatar = activity.findViewById(R.id.profile_image);
            // The behaviour is read from the avatar's coordinator layout params, and the header is
            // the AppBarLayout among its siblings; if there were several, the last one found would
            // be used.
            CoordinatorLayout parent = (CoordinatorLayout) avatar.getParent();
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) avatar.getLayoutParams()).getBehavior();
            AppBarLayout header = null;
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i) instanceof AppBarLayout) {
                    header = (AppBarLayout) parent.getChildAt(i);
                }
            }
            // The behaviour must declare the header a dependency, or the coordinator would never
            // call onDependentViewChanged for it.
            assertTrue(behavior.layoutDependsOn(parent, avatar, header));
            float density = activity.getResources().getDisplayMetrics().density;
            // The starting height and x are taken before any change, and with the header still
            // expanded the avatar's width must stay equal to that height.
            int start = avatar.getHeight();
            float x = avatar.getX();
            behavior.onDependentViewChanged(parent, avatar, header);
            assertEquals(start, avatar.getLayoutParams().width);
            // Translating the header up by its full height stands in for a fully collapsed header,
            // after which the behaviour is run again.
            header.setTranslationY(-header.getHeight());
            behavior.onDependentViewChanged(parent, avatar, header);
            // The avatar must then be 40 dp high and 56 dp from the left, within one pixel; at a
            // density of 2 that is 80 pixels and an x of 112, and it must also have moved left of
            // where it started.
            assertEquals(Math.round(40 * density), avatar.getLayoutParams().height, 1);
            assertEquals(56 * density, avatar.getX(), 1);
            assertTrue(avatar.getX() < x);
        }
    }

    @Test
    public void j59_layoutWidgetsAndApplication() {
        AppCompatActivity login = show(R.layout.login_activity);
        // The sign-in button's label and text colour come from the login layout; the colour is
        // compared against the app's text_color_dark resource.
        Button signIn = login.findViewById(R.id.signinbutton);
        assertEquals("Sign in with Google", signIn.getText().toString());
        assertEquals(ContextCompat.getColor(login, R.color.text_color_dark), signIn.getCurrentTextColor());

        AppCompatActivity post = show(R.layout.full_post_view);
        // The sheet is the parent of likemv, and BottomSheetBehavior.from reads the behaviour from
        // that view's coordinator layout params, so the layout must declare the lockable subclass
        // there.
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from((View) post.findViewById(R.id.likemv).getParent());
        assertTrue(sheet instanceof LockableBottomSheetBehavior);
        assertFalse(((LockableBottomSheetBehavior<View>) sheet).locked);
        // The sheet starts unlocked, with a peek height of 64 dp, for example 128 pixels at
        // density 2.
        assertEquals(Math.round(64 * post.getResources().getDisplayMetrics().density), sheet.getPeekHeight());
        // Locked, the sheet takes no part in the nested scroll of a list inside it.
        ((LockableBottomSheetBehavior<View>) sheet).locked = true;
        View sheetView = (View) post.findViewById(R.id.likemv).getParent();
        // The coordinator accepts a nested scroll only if some child's behaviour does, so false
        // means the locked sheet, like every other child, declined a vertical touch scroll.
        assertFalse(((CoordinatorLayout) sheetView.getParent()).onStartNestedScroll(sheetView, sheetView,
                ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH));

        // A standalone list of three rows at least 50 pixels high, measured and laid out at 500 by
        // 500, so all rows are attached and their decoration insets are computed.
        RecyclerView list = new RecyclerView(post);
        list.setLayoutManager(new LinearLayoutManager(post));
        DividerDecoration divider = new DividerDecoration(ContextCompat.getDrawable(post, R.drawable.divider));
        list.addItemDecoration(divider);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setMinimumHeight(50);
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 500);
        // The gap is the divider drawable's intrinsic height, so it must be positive for the next
        // checks to mean anything.
        int gap = divider.divider.getIntrinsicHeight();
        assertTrue(gap > 0);
        // Every row but the last gets the divider below it: the first row's bottom inset equals
        // the gap, and the third and last row's inset is zero.
        assertEquals(gap, list.getLayoutManager().getBottomDecorationHeight(list.getChildAt(0)));
        assertEquals(0, list.getLayoutManager().getBottomDecorationHeight(list.getChildAt(2)));

        // The manifest's Application runs, and its singleton keeps the first instance it sees.
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        assertTrue(Application.instance != null);
    }
}
