/*
 * Exercises the VIP screens and server calls against the test server, with a fresh signed-in user
 * before each test. Some tests chain activities built with Robolectric, passing the Intent one
 * screen started into the next. Others call ServerRequests directly and wait until the server's
 * record of the user, or UserManager, changes. The tests cover an order that PayPal's payment
 * screen leaves unpaid and that then appears in the order list. They also cover a checked order
 * marked paid, cards and transfer codes, invitation codes, the VIP-only international unlock, and
 * the VIP page's dialog and speed bar.
 */
package com.talsafen.sfly;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talsafen.sfly.manager.ServerRequests;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.ui.AddInvitationCodeActivity;
import com.talsafen.sfly.ui.BarActivity;
import com.talsafen.sfly.ui.BuyVipCreateOrderActivity;
import com.talsafen.sfly.ui.MyOrderActivity;
import com.talsafen.sfly.ui.OrderDetailsActivity;
import com.talsafen.sfly.ui.TransVipSuccessActivity;
import com.talsafen.sfly.ui.UnlockInternationlActivity;
import com.talsafen.sfly.ui.UserCodeActivity;
import com.talsafen.sfly.ui.VipPriorityActivity;
import com.talsafen.sfly.ui.VipPriorityActivityNEW;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.talsafen.speed.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** VIP pages and buying, orders, cards and codes, and the international unlock. */
public class VipTest extends AppTestBase {
    /**
     * The server-side record of the signed-in user; tests read its vip, orders, cards and unlocked
     * fields to see what the server stored.
     */
    private StandInServer.User user;

    @Before
    public void loggedIn() {
        user = server.addUser("v@example.com", "pw");
        // The token is set on UserManager before any screen is built, so every request in the test
        // is made as this user.
        UserManager.getInstance().setToken(server.issueToken(user));
    }

    @Test
    public void goodsFromTheServerLeadToAnOrderThatEndsUnpaidAndIsListed() throws Exception {
        VipPriorityActivityNEW page = Robolectric.buildActivity(VipPriorityActivityNEW.class).setup().get();
        LinearLayout goods = page.findViewById(R.id.id_item_layout);
        // The goods page is expected to add one row per item from the server, two here.
        idleUntil(() -> goods.getChildCount() == 2);
        goods.getChildAt(0).performClick();
        // The goods page starts the order screen for a result, and its Intent carries the chosen
        // item into BuyVipCreateOrderActivity.
        Intent orderIntent = shadowOf(page).getNextStartedActivityForResult().intent;

        BuyVipCreateOrderActivity order = Robolectric.buildActivity(BuyVipCreateOrderActivity.class, orderIntent).setup().get();
        order.findViewById(R.id.order_pay_btn).performClick();
        // peek leaves the Intent queued, so the next line can still take it with get.
        idleUntil(() -> shadowOf(order).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
        // The payment activity is built from the very Intent the order screen sent, and whatever
        // result it set is handed straight back. The order screen must then toast order_not_paid,
        // while the server keeps the user non-VIP and the first order unpaid.
        shadowOf(order).receiveResult(pay, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertEquals(order.getString(R.string.order_not_paid), ShadowToast.getTextOfLatestToast());
        assertFalse(user.vip);
        assertFalse(user.orders.get(0).getBoolean("paid"));

        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView list = orders.findViewById(R.id.order_list);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        // A click at position 0 with a null view and id 0 is enough to make the order list open
        // the details screen.
        list.performItemClick(null, 0, 0);
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        // The details screen must show the same order_id that the server recorded for the first
        // order.
        assertEquals(user.orders.get(0).getString("order_id"),
                ((TextView) details.findViewById(R.id.txt_orderId)).getText().toString());
        details.findViewById(R.id.pay_again_tv).performClick();
        assertEquals(BuyVipCreateOrderActivity.class.getName(),
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPaidOrderCheckedWithTheServerMakesTheUserVip() throws Exception {
        // Creates the order directly, without any screen; the server's orders list filling up
        // shows that the request arrived.
        ServerRequests.buyVipPaypal("m1", "paypal", "", UserManager.getInstance().getUUID());
        idleUntil(() -> !user.orders.isEmpty());
        // The order is marked paid on the server before the check, so the check finds it paid and
        // grants VIP.
        server.markPaid(user.orders.get(0).getString("order_id"));
        ServerRequests.buyVipPaypalCheckResult("PAY-1", user.orders.get(0).getString("order_id"));
        idleUntil(() -> UserManager.getInstance().isVip());
        // 30 days in milliseconds: 30 × 24 × 3600 × 1000 = 2,592,000,000, which is more than an
        // int can hold; the 30L keeps the product in long arithmetic.
        assertEquals(30L * 24 * 3600 * 1000, UserManager.getInstance().getVipLife());
    }

    @Test
    public void cardsAreListedAndUsingOneMarksItUsed() throws Exception {
        // Gives the user one card with a value of 7, so the card list should show a single row.
        server.addCard(user, 7);
        UserCodeActivity cards = Robolectric.buildActivity(UserCodeActivity.class).setup().get();
        ListView list = cards.findViewById(R.id.my_list);
        idleUntil(() -> list.getAdapter().getCount() == 1);
        // getView with a null convertView builds a fresh row from the adapter, so the click
        // reaches that row's card_use listener without laying out the ListView.
        android.view.View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.card_use).performClick();
        // Confirms use in the dialog that card_use opened; the row should then leave the list, the
        // server should mark the card used, and the user should become VIP.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 0);
        assertTrue(user.cards.get(0).getBoolean("used"));
        assertTrue(user.vip);

        server.addTransferCode("T-1", 30);
        ServerRequests.transVip("T-1");
        // The success screen is read from the application's shadow rather than an activity's,
        // because transVip is called with no screen in front.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(TransVipSuccessActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        server.stop();
        // reset() clears earlier toasts, so the wait below sees only a toast raised by the offline
        // card screen.
        ShadowToast.reset();
        UserCodeActivity offline = Robolectric.buildActivity(UserCodeActivity.class).setup().get();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(offline.getString(R.string.NetworkAnomalies), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invitationCodeShowsMineAndTakesAFriends() throws Exception {
        StandInServer.User friend = server.addUser("f@example.com", "pw");
        AddInvitationCodeActivity page = Robolectric.buildActivity(AddInvitationCodeActivity.class).setup().get();
        TextView mine = page.findViewById(R.id.invitation_explain);
        idleUntil(() -> mine.getText().length() > 0);
        // The page is expected to show the user's own code, "INV" followed by the user's id.
        assertTrue(mine.getText().toString().contains("INV" + user.id));

        ((EditText) page.findViewById(R.id.invitation_input)).setText("INV0");
        page.findViewById(R.id.invitation_send).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        // In this test "INV0" matches no user, so sending it must give the "No such invitation
        // code" toast.
        assertEquals("No such invitation code", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.invitation_input)).setText("INV" + friend.id);
        page.findViewById(R.id.invitation_send).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // After sending the friend's code, the dialog must show invitation_code_over_explain
        // formatted with the user's own code.
        assertEquals(page.getString(R.string.invitation_code_over_explain, "INV" + user.id),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.invitation_code_over_explain)).getText().toString());
        // Formats the resource with "X" only to check that its text mentions "own".
        assertTrue(page.getString(R.string.invitation_code_over_explain, "X").contains("own"));
    }

    @Test
    public void onlyAVipUserUnlocksInternationalWithAVerifyCode() throws Exception {
        UnlockInternationlActivity unlock = Robolectric.buildActivity(UnlockInternationlActivity.class).setup().get();
        ((EditText) unlock.findViewById(R.id.unlock_input_phone_num)).setText("13900000001");
        android.widget.Spinner region = unlock.findViewById(R.id.unlock_user_region_spiner);
        // Selects the spinner entry equal to "Italy"; there is no break, so the last matching
        // entry would win.
        for (int i = 0; i < region.getCount(); i++) {
            if ("Italy".equals(region.getItemAtPosition(i))) {
                region.setSelection(i);
            }
        }
        unlock.findViewById(R.id.unlock_get_verify_num).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        // A user who is not VIP gets a dialog, and no code may reach the server for the number.
        assertTrue(server.codeSentTo("13900000001") == null);

        user.vip = true;
        // VIP is set both in the server's record and locally, so the screen's own check and the
        // server both allow the request.
        UserManager.getInstance().setIsVip(true);
        unlock.findViewById(R.id.unlock_get_verify_num).performClick();
        idleUntil(() -> server.codeSentTo("13900000001") != null);
        ((EditText) unlock.findViewById(R.id.unlock_verify_code)).setText(server.codeSentTo("13900000001"));
        unlock.findViewById(R.id.unlock_confirm_btn).performClick();
        idleUntil(unlock::isFinishing);
        // The unlock must be stored both locally and in the server's record of the user.
        assertTrue(UserManager.getInstance().isUnlocked());
        assertTrue(user.unlocked);
    }

    @Test
    public void vipPageGatesTheUnlockAndShowsTheSpeedFigures() throws Exception {
        VipPriorityActivity page = Robolectric.buildActivity(VipPriorityActivity.class).setup().get();
        page.findViewById(R.id.vip_priority_fun_05_unlock).performClick();
        // The user here is not VIP, so tapping unlock must open a dialog whose text is
        // diy_road_desc_5.
        assertEquals(page.getString(R.string.diy_road_desc_5),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_commons_1)).getText().toString());
        page.findViewById(R.id.vip_priority_fun_03_detail).performClick();
        BarActivity bar = Robolectric.buildActivity(BarActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        idleUntil(() -> ((TextView) bar.findViewById(R.id.bar_vip)).getText().length() > 0);
        // The bar screen is expected to fill in bar_vip_speed with the figure 75.
        assertEquals(bar.getString(R.string.bar_vip_speed, 75), ((TextView) bar.findViewById(R.id.bar_vip)).getText().toString());
    }
}
