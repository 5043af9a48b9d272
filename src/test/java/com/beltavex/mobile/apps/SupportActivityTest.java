/*
 * Opens the support screen with master data synced from the backend and a user who holds one
 * registered ticket, then walks both tabs of its pager. The first tab lists new complaint types
 * and starts ServiceIssueLayout for the one tapped. The second tab lists tickets already raised,
 * taken from the user's details.
 */
package com.beltavex.mobile.apps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltavex.mobile.apps.model.IssueDetails;
import com.beltavex.mobile.apps.model.PlanList;
import com.beltavex.mobile.apps.model.UserDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {

    @Test
    public void newComplaintOpensTheIssueFlowAndRegisteredOnesAreListed() throws Exception {
        // The complaint types asserted below are not set anywhere in this test, so they come from
        // this synced master data, which must be in place before the screen opens.
        LegacyTestSupport.syncMasterData(LegacyTestSupport.startBackend());

        IssueDetails registered = new IssueDetails();
        registered.ticketNumber = "TK77";
        registered.issueType = "INT";
        UserDetails user = new UserDetails();
        user.name = "meera";
        user.details = new ArrayList<>();
        // The only registered ticket, and the one expected on the second tab.
        user.details.add(registered);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupportActivity.class)
                .putExtra("Plans", new PlanList()).putExtra("UserDetails", user);
        // visible() attaches the window, so the pager creates its fragments.
        SupportActivity screen = Robolectric.buildActivity(SupportActivity.class, intent).setup().visible().get();
        // The fragments and their views are created asynchronously, and both must exist before
        // their children are read.
        LegacyTestSupport.waitFor(() -> screen.pagerAdapter.getFragment(0) != null
                && screen.pagerAdapter.getFragment(0).getView() != null);

        ViewGroup newComplaints = (ViewGroup) screen.pagerAdapter.getFragment(0).getView();
        // The first tab holds four complaint rows, and the first of them is "NOINT".
        assertEquals(4, newComplaints.getChildCount());
        assertEquals("NOINT", ((TextView) newComplaints.getChildAt(0)).getText().toString());
        newComplaints.getChildAt(0).performClick();
        Intent issueFlow = shadowOf(screen).getNextStartedActivity();
        assertEquals(ServiceIssueLayout.class.getName(), issueFlow.getComponent().getClassName());
        // The row shows the label "NOINT" but hands on the code "IWC01".
        assertEquals("IWC01", ((IssueDetails) issueFlow.getSerializableExtra("ServiceIssue")).code);
        // The issue flow opens with the service details the support screen hands on.
        ServiceIssueLayout issueScreen = Robolectric.buildActivity(ServiceIssueLayout.class, issueFlow).setup().get();
        // The issue screen writes "Issue:" followed by two spaces and the label.
        assertEquals("Issue:  NOINT", ((TextView) issueScreen.findViewById(R.id.issueLabel)).getText().toString());

        // Selecting the tab makes the pager create the second fragment.
        screen.tabLayout.getTabAt(1).select();
        LegacyTestSupport.waitFor(() -> screen.pagerAdapter.getFragment(1) != null
                && screen.pagerAdapter.getFragment(1).getView() != null);
        ViewGroup registeredList = (ViewGroup) screen.pagerAdapter.getFragment(1).getView();
        // Each row shows the ticket number and issue type joined by two spaces.
        assertEquals("TK77  INT", ((TextView) registeredList.getChildAt(0)).getText().toString());
    }
}
