/*
 * Checks that pushes, fed to the app as JSON through deliverPush, open the right dialog on the
 * screen in front, and that answering them reaches the other user. The backend records each user's
 * pushes; lastPushJson and lastPush read them back. Some tests act as FRIEND through service() and
 * then log ME back in with LoginApi.loginNow before launching a screen. One test registers the
 * class on EventBus to count the SOS list events the pushes post.
 */
package com.elnorex.phonelocation;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elnorex.phonelocation.activity.AboutActivity;
import com.elnorex.phonelocation.activity.AddFriendActivity;
import com.elnorex.phonelocation.activity.FeedbackActivity;
import com.elnorex.phonelocation.activity.LocationOptionActivity;
import com.elnorex.phonelocation.activity.api.LoginApi;
import com.elnorex.phonelocation.bean.eventbus.PushRequestSosListEvent;
import com.elnorex.phonelocation.net.net.common.dto.LocationRequestDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Pushes reach the screen on top.
 */
public class PushTest extends AppTestBase {
    /**
     * A friendRequest push from FRIEND with id 1, built by hand so the tests that use it need no
     * request on the server.
     */
    private static final String FRIEND_REQUEST = "{\"type\":\"friendRequest\",\"id\":1,\"userName\":\"" + FRIEND + "\"}";
    /**
     * Filled by onSosList only while this instance is registered on EventBus, which only the SOS
     * test does.
     */
    private final List<Object> sosEvents = new ArrayList<>();

    /**
     * EventBus finds this handler by the annotation and its event type once the test registers
     * this instance.
     */
    @Subscribe
    public void onSosList(PushRequestSosListEvent event) {
        sosEvents.add(event);
    }

    /**
     * The last entry is the newest push; a user with no pushes makes get throw
     * IndexOutOfBoundsException.
     */
    private String lastPushJson(String userName) {
        List<String> pushes = server.pushes(userName);
        return pushes.get(pushes.size() - 1);
    }

    @Test
    public void friendRequestCanBeAgreedTo() {
        // FRIEND logs in after ME, so the request on the next line goes out as FRIEND, and the
        // server stores the resulting push for ME.
        login(ME);
        login(FRIEND);
        service().requestFriend(new RequestFriendDto().setOtherUserName(ME));
        LoginApi.loginNow(ME, "abc123");
        launch(AboutActivity.class);
        // Replays to the app the push the server stored for ME, as if it had just arrived.
        deliverPush(lastPushJson(ME));
        Dialog request = waitForDialog("添加请求");
        assertEquals(FRIEND + " 正在请求关注你", text(request, R.id.tvMessage));
        request.findViewById(R.id.btnConfirm).performClick();
        // Agreeing sends FRIEND a push, and its requestStatus must read ACCEPT.
        waitUntil(() -> lastPush(FRIEND) != null);
        assertEquals("ACCEPT", lastPush(FRIEND).get("requestStatus").getAsString());
        // The close icon dismisses the dialog itself, after the request has been answered.
        request.findViewById(R.id.ivClose).performClick();
        assertTrue(!request.isShowing());
    }

    @Test
    public void aPushReachesOnlyTheScreenOnTop() {
        login(ME);
        // FeedbackActivity is launched last and so is on top, with MainActivity below it.
        launch(MainActivity.class);
        launch(FeedbackActivity.class);
        deliverPush(FRIEND_REQUEST);
        // Exactly one 添加请求 dialog proves the screen below did not show one too; dialogs without a
        // tvTitle view are skipped before their text is read.
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.tvTitle) != null && text(d, R.id.tvTitle).equals("添加请求")).count());
    }

    @Test
    public void closingAPushDialogKeepsTheAddFriendScreen() {
        login(ME);
        AddFriendActivity add = launch(AddFriendActivity.class);
        deliverPush(FRIEND_REQUEST);
        waitForDialog("添加请求").findViewById(R.id.ivClose).performClick();
        // Runs pending main-looper work, so a finish posted by closing the dialog would have taken
        // effect before the check.
        idle();
        assertFalse(add.isFinishing());
    }

    @Test
    public void acceptedRequestRefreshesFriendsAndRefusedOneIsShown() {
        login(FRIEND);
        login(ME);
        MainActivity main = launch(MainActivity.class);
        RecyclerView friends = main.findViewById(R.id.recycler);
        // The friendship exists before the ACCEPT push, so the friend list that the push refreshes
        // ends up with one entry.
        befriend(ME, FRIEND);
        deliverPush("{\"type\":\"friendRequestResult\",\"otherUserName\":\"" + FRIEND + "\",\"requestStatus\":\"ACCEPT\"}");
        assertEquals(FRIEND + " 同意了你的关注请求", text(waitForDialog("请求结果"), R.id.tvMessage));
        waitUntil(() -> friends.getAdapter().getItemCount() == 1);
        // A DENIED result gives a dialog with a different title, 关注结果反馈 rather than 请求结果.
        deliverPush("{\"type\":\"friendRequestResult\",\"otherUserName\":\"" + FRIEND + "\",\"requestStatus\":\"DENIED\"}");
        assertEquals(FRIEND + " 拒绝了你的关注请求", text(waitForDialog("关注结果反馈"), R.id.tvMessage));
    }

    @Test
    public void askedForMyPositionIAllow() {
        login(ME);
        befriend(ME, FRIEND);
        LoginApi.loginNow(FRIEND, "abc123");
        // Sent as FRIEND, the account logged in just before; ME then logs in again to receive the
        // request.
        service().sendLocationRequest(new LocationRequestDto(ME, 0, null, false));
        LoginApi.loginNow(ME, "abc123");
        launch(AboutActivity.class);
        deliverPush(lastPushJson(ME));
        waitForDialog("请求获取位置提示").findViewById(R.id.btnConfirm).performClick();
        // Allowing sends FRIEND a replyLocation push, and its agreement flag must be true.
        waitUntil(() -> lastPush(FRIEND).get("type").getAsString().equals("replyLocation"));
        assertTrue(lastPush(FRIEND).get("agreement").getAsBoolean());
    }

    @Test
    public void answerToMyRequestOpensTheFriendsPosition() {
        login(ME);
        AboutActivity about = launch(AboutActivity.class);
        // An agreeing reply with a remark; confirming opens LocationOptionActivity for that
        // friend.
        deliverPush("{\"type\":\"replyLocation\",\"friendUserName\":\"" + FRIEND + "\",\"friendRemark\":\"老王\",\"agreement\":true}");
        waitForDialog("请求获取位置答复").findViewById(R.id.btnConfirm).performClick();
        Intent open = nextStarted(about);
        assertEquals(LocationOptionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(FRIEND, open.getStringExtra("extra_bean"));
        // The default of -1 makes the check fail if extra_type is missing, so 0 proves it was set.
        assertEquals(0, open.getIntExtra("extra_type", -1));
        // A refusal carries no remark, and its message says the request was refused.
        deliverPush("{\"type\":\"replyLocation\",\"friendUserName\":\"" + FRIEND + "\",\"agreement\":false}");
        assertTrue(text(waitForDialog("请求获取位置答复"), R.id.tvMessage).contains("拒绝了您的查看位置请求"));
    }

    @Test
    public void sosAndSafeMessagesAreShown() {
        login(ME);
        launch(AboutActivity.class);
        // Registered after the screen opens; the helpMe push and the safe push each post one
        // PushRequestSosListEvent, giving the count of 2.
        EventBus.getDefault().register(this);
        deliverPush("{\"type\":\"helpMe\",\"userName\":\"" + FRIEND + "\"}");
        assertEquals(FRIEND + "正在向你求助，请及时联系提供帮助", text(waitForDialog("SOS求助"), R.id.tvMessage));
        deliverPush("{\"type\":\"safe\",\"userName\":\"" + FRIEND + "\"}");
        assertEquals(FRIEND + "已安全", text(waitForDialog("SOS提醒"), R.id.tvMessage));
        assertEquals(2, sosEvents.size());
    }
}
