/*
 * Hosts five tab pages in a TabHost, each tab starting one workspace activity and showing an
 * icon-only indicator. onCreate hides the title bar, sets the layout, builds the tabs in a fixed
 * order and then selects the tab whose index arrives in the selected_tab extra.
 */
package cc.velleto.activities;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import cc.velleto.R;

/**
 * Built on TabActivity, which Android itself deprecates in favour of fragments.
 */
@Deprecated
public class ActivityTabs extends TabActivity {


    /**
     * Tags passed to newTabSpec; TAB_CHAT tags the map tab, not a chat page.
     */
    public static final String TAB_MEETINGS = "meeting";
    public static final String TAB_PROFILE = "profile";
    public static final String TAB_PEOPLE = "people";
    public static final String TAB_CHAT = "chat";
    public static final String TAB_DIALOGS = "dialogs";
    private TabHost tabHost;
    /**
     * Plain intent with no extras, so the screen opens on tab 0 unless the caller adds
     * selected_tab.
     */
    public static Intent getIntent(final Context context) {
        Intent intent = new Intent(context, ActivityTabs.class);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android throws if a window feature is requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tab indexes follow the addTab order: 0 profile, 1 dialogs, 2 meetings, 3 people, 4 map.
        // An index outside 0..4 is ignored by setCurrentTab, so the first tab stays shown. Other
        // extras, such as those the splash screen sets, are not read.
        int selected_tab = getIntent().getIntExtra("selected_tab", 0);

        setContentView(R.layout.activity_tabs);

        tabHost = getTabHost();
        tabHost.setup();

        createTabs();

        tabHost.setCurrentTab(selected_tab);
    }

    /**
     * The order of the addTab calls fixes the indexes used by selected_tab; inserting or moving a
     * tab shifts them.
     */
    private void createTabs() {
        Intent intent = ActivityProfileWorkspace.getIntent(this);

        TabSpec tabSpec = tabHost.newTabSpec(TAB_PROFILE).setIndicator(
                prepareRightTabView(getString(R.string.tab_meetings_title),
                        R.drawable.profile)).setContent(intent);

        tabHost.addTab(tabSpec);

        intent = ActivityDialogWorkspace.getIntent(this);
        tabSpec = tabHost.newTabSpec(TAB_DIALOGS).setIndicator(
                prepareLeftTabView(getString(R.string.tab_people_title),
                        R.drawable.chat)).setContent(intent);

        tabHost.addTab(tabSpec);

        intent = ActivityMeetingWorkspace.getIntent(this);
        tabSpec = tabHost.newTabSpec(TAB_MEETINGS).setIndicator(
                prepareMeetingTabView(getString(R.string.tab_people_title),
                        R.drawable.meeting_tab_icon_selector)).setContent(intent);

        tabHost.addTab(tabSpec);

        intent = ActivityPeopleWorkspace.getIntent(this);
        tabSpec = tabHost.newTabSpec(TAB_PEOPLE).setIndicator(
                prepareRightTabView(getString(R.string.tab_rooms_title),
                        R.drawable.people)).setContent(intent);

        tabHost.addTab(tabSpec);

        intent = ActivityMapWorkspace.getIntent(this);
        tabSpec = tabHost.newTabSpec(TAB_CHAT).setIndicator(
                prepareLeftTabView(getString(R.string.tab_chat_title),
                        R.drawable.map)).setContent(intent);

        tabHost.addTab(tabSpec);
    }


    /**
     * Inflates the right-hand indicator layout with only the icon. The title is accepted, but its
     * text view is hidden, so no label appears. The left and middle variants below differ only in
     * their layout.
     */
    private View prepareRightTabView(final String title, final int resId) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.fragment_tab_button_right, null);
        ImageView imageView = (ImageView) view
                .findViewById(R.id.tab_button_image);
        TextView textView = (TextView) view.findViewById(R.id.tab_button_view);

        imageView.setImageResource(resId);
        textView.setVisibility(View.GONE);
        return view;
    }

    private View prepareLeftTabView(final String title, final int resId) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.fragment_tab_button_left, null);

        ImageView imageView = (ImageView) view
                .findViewById(R.id.tab_button_image);
        TextView textView = (TextView) view.findViewById(R.id.tab_button_view);
        imageView.setImageResource(resId);
        textView.setVisibility(View.GONE);
        return view;
    }

    /**
     * The middle layout is used only by the meetings tab, whose icon is a selector drawable.
     */
    private View prepareMeetingTabView(final String title, final int resId) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.fragment_tab_button_middle, null);

        ImageView imageView = (ImageView) view
                .findViewById(R.id.tab_button_image);
        TextView textView = (TextView) view.findViewById(R.id.tab_button_view);
        imageView.setImageResource(resId);
        textView.setVisibility(View.GONE);
        return view;
    }
}
