package com.renvovik.waenabler.backup;

import static com.renvovik.waenabler.ToolsFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renvovik.waenabler.R;
import com.renvovik.waenabler.WATweaksApplication;
import com.renvovik.waenabler.activities.MainActivity;
import com.renvovik.waenabler.fragments.NotRootedFragment;
import com.renvovik.waenabler.fragments.RootTabsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class RootTabsTweaksTest {

    @After
    public void tearDown() {
        clean();
    }

    private static FragmentPagerAdapter pages(MainActivity activity) {
        return (FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter();
    }

    @Test
    public void tweaksItemShowsTheThreeTabs() {
        installWhatsApp("2.18.1", new File("/nowhere"));
        MainActivity activity = open(R.id.nav_wa_tweak);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof RootTabsFragment);
        assertEquals(View.VISIBLE, activity.tabLayout.getVisibility());
        assertEquals(3, activity.tabLayout.getTabCount());
        assertEquals("XPOSED", activity.tabLayout.getTabAt(1).getText().toString());
        assertEquals(activity.getString(R.string.nav_extra), activity.tabLayout.getTabAt(2).getText().toString());
        assertTrue(pages(activity).getItem(0) instanceof TweaksFragment);
        assertTrue(pages(activity).getItem(1) instanceof XposedCustomizationFragment);
        assertTrue(pages(activity).getItem(2) instanceof ExtraFragment);
    }

    @Test
    public void withoutRootTheRootAndXposedPagesAreNotRooted() {
        MainActivity activity = open(R.id.nav_wa_home);
        ((WATweaksApplication) RuntimeEnvironment.getApplication()).setRootMode(false);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentContainer, RootTabsFragment.newInstance()).commitNow();

        assertTrue(pages(activity).getItem(0) instanceof NotRootedFragment);
        assertTrue(pages(activity).getItem(1) instanceof NotRootedFragment);
        assertTrue(pages(activity).getItem(2) instanceof ExtraFragment);
    }

    @Test
    public void tweaksReadWriteAndSave() throws IOException {
        installWhatsApp("2.18.1", new File("/nowhere"));
        writePrefs("<int name=\"image_quality\" value=\"100\" />\n<int name=\"document_limit_mb\" value=\"50\" />\n");
        MainActivity activity = open(R.id.nav_wa_tweak);
        TweaksFragment tweaks = (TweaksFragment) pages(activity).getItem(0);

        assertTrue(tweaks.imageQualityCheck.isChecked());
        assertFalse(tweaks.subjectLimitCheck.isChecked());
        assertEquals("50", tweaks.documentLimitEdit.getText().toString());
        assertEquals("512", tweaks.groupDescriptionEdit.getText().toString());

        tweaks.subjectLimitCheck.performClick();
        tweaks.giphyButton.performClick();
        assertTrue(read(WA_PREFS).contains("name=\"subject_length_limit\" value=\"35\""));
        assertTrue(read(WA_PREFS).contains("name=\"gif_provider\" value=\"1\""));

        tweaks.groupDescriptionEdit.setText("");
        tweaks.saveTweakButton.performClick();
        assertEquals(activity.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(read(WA_PREFS).contains("media_limit_mb"));

        // a number too large for an int is refused like an empty field
        tweaks.groupDescriptionEdit.setText("99999999999");
        tweaks.saveTweakButton.performClick();
        assertEquals(activity.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(read(WA_PREFS).contains("media_limit_mb"));

        tweaks.groupDescriptionEdit.setText("700");
        tweaks.mediaLimitEdit.setText("100");
        tweaks.saveTweakButton.performClick();
        assertEquals(activity.getString(R.string.done), ShadowToast.getTextOfLatestToast());
        assertTrue(read(WA_PREFS).contains("name=\"group_description_length\" value=\"700\""));
        assertTrue(read(WA_PREFS).contains("name=\"media_limit_mb\" value=\"100\""));

        shadowOf(activity).clickMenuItem(R.id.tutorial);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
