/*
 * Checks the CA side panels and dialogs against the simulated box's CA data, and that changes
 * pushed through app.box.ca reach panels that are already open. description reads a side panel row
 * by its title. row joins a table row's texts with a bar after each. open opens a CA entry and
 * returns the latest dialog. The tests compare the displayed strings, then push card data, a card
 * removal, a product or a mail, settle, and check again.
 */
package com.op.android.tv.ui.sidepanel.irdetosidefragments;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obteria.amw.ca.ObteriaMessageStatus;
import com.op.android.tv.BoxRule;
import com.op.android.tv.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CASideFragmentTest {
    @Rule
    public final BoxRule app = new BoxRule();

    private String description(String title) {
        ViewGroup list = app.activity.findViewById(R.id.side_panel_list);
        // There is no end bound: if the title is missing, getChildAt returns null past the last
        // child, and the lookup fails with a NullPointerException.
        for (int i = 0; ; i++) {
            if (title.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText())) {
                return ((TextView) list.getChildAt(i).findViewById(R.id.description)).getText().toString();
            }
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String row(ViewGroup row) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            // Every child must be a TextView. Each text is followed by a bar, so three cells a, b
            // and c give a|b|c|.
            texts.append(((TextView) row.getChildAt(i)).getText()).append('|');
        }
        return texts.toString();
    }

    private Dialog open(String item) throws InterruptedException {
        app.openRootEntry("CA");
        app.clickRow(item);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void caStatusShowsTheCardAndLibraryAndFollowsCardData() throws Exception {
        app.openRootEntry("CA");
        app.clickRow("Obteria Middleware CA Status");
        assertEquals("4.2.1", description("Obteria Cloaked CA Agent version"));
        assertEquals("0x12345678", description("CSSN"));
        assertEquals("0x626\n0x627\n", description("CA System ID"));
        assertEquals("Valid", description("IFCP Image Status"));

        // Card data naming DEU updates the open panel's Nationality row and its section counts.
        app.box.ca.cardData("nationality DEU");
        app.settle();
        assertEquals("DEU", description("Nationality"));
        assertTrue(description("Section Count").startsWith("[0x626] EMM Count : 1,ECM Count : 0"));
    }

    @Test
    public void theCAStatusPanelIsRebuiltWhenTheScreenIsRecreated() throws Exception {
        app.openRootEntry("CA");
        app.clickRow("Obteria Middleware CA Status");
        // Both CA panels of the stack are created again by the framework; that must not throw.
        app.activity.recreate();
        app.settle();
    }

    @Test
    public void caServicesListCloakedThenPvrServicesAndTheDetailMonitorsTheService() throws Exception {
        ViewGroup table = open("CA Services").findViewById(R.id.service_table);
        assertEquals("0x00001001|ECM service|Descrambling|", row((ViewGroup) table.getChildAt(0)));
        assertEquals("0x00003001|Record service|Recording|", row((ViewGroup) table.getChildAt(3)));
        assertEquals("0x00004001|Playback service|Playback allowed|", row((ViewGroup) table.getChildAt(4)));

        // Clicking the first service opens its detail; after 10 s of looper time its monitor shows
        // the ECM state.
        table.getChildAt(0).performClick();
        app.settle();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(text(detail, R.id.service_info).startsWith("ES:0x0100,ECM:0x0200,ALLOWED,0x0626 \n"));
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(10));
        assertEquals("ECM 0x0200: Descrambling\n", text(detail, R.id.monitor_info));

        // Removing the card updates both the open detail and the row in the service table.
        app.box.ca.insertCard(false);
        app.settle();
        assertEquals("No card", text(detail, R.id.service_status));
        assertEquals("0x00001001|ECM service|No card|", row((ViewGroup) table.getChildAt(0)));
    }

    @Test
    public void productChangeReachesTheOpenProductList() throws Exception {
        RecyclerView products = open("Product status").findViewById(R.id.products_view_recycler);
        assertEquals(3, products.getAdapter().getItemCount());

        // A new product appears as a fourth entry after a short delay on the main looper.
        app.box.ca.product("1 301 90");
        app.settle();
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(20));
        assertEquals(4, products.getAdapter().getItemCount());
        // Only the first six characters are compared, which covers the first two cells.
        assertEquals("1|301|", row((ViewGroup) products.getChildAt(3)).substring(0, 6));
    }

    @Test
    public void loaderStatusShowsTheLoader() throws Exception {
        Dialog loader = open("Loader Status");
        assertEquals("17, 3, 5, 1", text(loader, R.id.loader_device));
        assertEquals("0305419896", text(loader, R.id.loader_cssn));
        assertEquals("312s", text(loader, R.id.download_duration));
        assertTrue(text(loader, R.id.sign_datetime).startsWith("2026/01/20 "));
    }

    @Test
    public void mailArrivingInTheOpenMailboxIsReadThenDeleted() throws Exception {
        Dialog mailbox = open("Mailbox");
        ViewGroup table = mailbox.findViewById(R.id.messages_table);
        assertEquals("Messages (1 UNREAD)", text(mailbox, R.id.message_view_title));

        app.box.ca.mail("PIN reset");
        app.settle();
        // The new mail is listed first; fifteen characters cover its type cell and text cell.
        assertEquals("MAIL|PIN reset|", row((ViewGroup) table.getChildAt(0)).substring(0, 15));
        assertEquals("Messages (2 UNREAD)", text(mailbox, R.id.message_view_title));

        // The first child of the TV view is used as an indicator that stays visible while unread
        // mail remains.
        View icon = ((ViewGroup) app.activity.getTvView()).getChildAt(0);
        table.getChildAt(0).performClick();
        assertEquals("Messages (1 UNREAD)", text(mailbox, R.id.message_view_title));
        // Opening the new mail marks the message at index 2 of the box's list as READ.
        assertEquals(ObteriaMessageStatus.READ, app.box.ca.messages.get(2).getStatus());
        assertEquals(View.VISIBLE, icon.getVisibility());
        // Delete removes the open message, leaving two rows in the table and in the box.
        mailbox.findViewById(R.id.delete_btn).performClick();
        app.settle();
        assertEquals(2, table.getChildCount());
        assertEquals(2, app.box.ca.messages.size());

        // Opening the last unread message hides the indicator.
        table.getChildAt(0).performClick();
        assertEquals(View.GONE, icon.getVisibility());
    }
}
