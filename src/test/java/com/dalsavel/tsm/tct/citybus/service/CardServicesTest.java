package com.dalsavel.tsm.tct.citybus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalsavel.tsm.tct.citybus.AppTest;
import com.dalsavel.tsm.tct.citybus.R;
import com.dalsavel.tsm.tct.citybus.struct.CardRecord;
import com.dalsavel.tsm.tct.citybus.ui.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.Scanner;

/** Card services: ApplyCardActivity (reached by an explicit intent, nothing in the app starts it) and the screens its menu opens. */
public class CardServicesTest extends AppTest {
    /**
     * Built fresh before every test in openMenu.
     */
    private ApplyCardActivity menu;

    @Before
    public void openMenu() throws Exception {
        LaunchTest.launch();
        logIn("13800000000", "123456");
        menu = Robolectric.buildActivity(ApplyCardActivity.class).setup().get();
    }

    /** Starts the screen a click on the menu starts. */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // Fails with both class names when the click started a different screen.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Whether the latest dialog shown is the notice with that title. */
    static boolean notice(String title) {
        Dialog d = ShadowDialog.getLatestDialog();
        // String.valueOf turns a null title into "null", so a dialog without a title never
        // matches, and a dismissed one fails isShowing.
        return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void jpeg(File f, int colour) throws Exception {
        // A solid 800x600 image; each call gets its own colour, so the two photo slots hold
        // different pictures.
        Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Picks a photo through the popup: the camera writes the file it was given, the gallery hands back a picture. */
    private void photo(Activity form, int slot, int button, int colour) throws Exception {
        form.findViewById(slot).performClick();
        // The popup is the application's latest; its button then starts the camera or the gallery
        // for a result.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(button).performClick();
        Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
        Intent back = new Intent();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            // The camera writes where the FileProvider uri points (res/xml/takephoto_file_paths: "external" is external storage).
            Uri shot = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("content", shot.getScheme());
            // The FileProvider path begins with /external for the storage root, so that segment is
            // dropped, e.g. /external/a.jpg becomes a.jpg under external storage.
            jpeg(new File(Environment.getExternalStorageDirectory(), shot.getPath().replaceFirst("^/external", "")), colour);
        } else {
            File f = new File(form.getCacheDir(), "gallery.jpg");
            jpeg(f, colour);
            // The gallery's reply carries the picture's file URI as its data.
            back.setData(Uri.fromFile(f));
        }
        // Delivering RESULT_OK to the form is what makes it load the photo into its ImageView.
        shadowOf(form).receiveResult(asked, Activity.RESULT_OK, back);
    }

    @Test
    public void anApplicationWithTwoPhotosShowsInTheCardMakingRecords() throws Exception {
        ((GridView) menu.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        Activity form = next(menu, GeneralCardAManageActivity.class);
        type(form, R.id.et_name, "李四");
        type(form, R.id.et_idNumber, "11010519491231002X");
        type(form, R.id.et_location, "太仓市城厢镇上海东路1号");
        type(form, R.id.et_tel, "13900000001");
        photo(form, R.id.tv_picId, R.id.id_btn_take_photo, 0xFF3366CC);
        photo(form, R.id.tv_picss, R.id.id_btn_select, 0xFFCC6633);
        waitUntil("both photos shown", () -> ((ImageView) form.findViewById(R.id.iv_picId)).getDrawable() != null
                && ((ImageView) form.findViewById(R.id.iv_picss)).getDrawable() != null);
        form.findViewById(R.id.bt_commit).performClick();
        waitUntil("the 2001 reply's notice", () -> notice("办卡成功"));
        // After the success notice the form starts MainActivity with a delay; idling 3 s runs that
        // delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        menu.findViewById(R.id.tv_makeCard).performClick();
        Activity records = next(menu, CardMakeActivity.class);
        RecyclerView list = records.findViewById(R.id.rv_record);
        waitUntil("the 2005 reply", () -> list.getAdapter() != null);
        // The list holds two records, and the text begins with a card-making row for an ordinary
        // card dated today in yyyy-MM-dd form.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(screen(records).startsWith(" | 办卡记录 | 普通卡 | " + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        assertTrue(server.served.contains("/api/citylocal_service#2001"));
    }

    /** Reports the loss of that ID number's card through CardReportActivity, with the SMS code the stand-in sent. */
    private void reportLoss(String idNo) throws Exception {
        ((GridView) menu.findViewById(R.id.gridview)).performItemClick(null, 2, 2);
        Activity report = next(menu, CardReportActivity.class);
        // The seeded account's number, so the code fetched below is the one sent to it after the
        // 1003 toast.
        type(report, R.id.et_tel, "13800000000");
        report.findViewById(R.id.bt_send_sms).performClick();
        waitUntil("the 1003 reply", () -> ShadowToast.showedToast("验证码已发送"));
        type(report, R.id.et_idNumber, idNo);
        try (Scanner in = new Scanner(new URL("http://127.0.0.1:18080/debug/sms?mobileNo=13800000000").openStream(), "UTF-8")) {
            // The debug endpoint's first line is the code itself.
            type(report, R.id.et_authCode, in.nextLine());
        }
        report.findViewById(R.id.bt_commit).performClick();
        waitUntil("the 2003 reply's notice", () -> notice("挂失申请成功"));
    }

    /** The service records ReportLossRecordActivity shows, from the menu's link. */
    private String lossRecords() throws Exception {
        menu.findViewById(R.id.tv_reportLoss).performClick();
        Activity records = next(menu, ReportLossRecordActivity.class);
        // The adapter appears only after the 2006 reply, so its presence marks the records as
        // loaded.
        waitUntil("the 2006 reply", () -> ((RecyclerView) records.findViewById(R.id.rv_record)).getAdapter() != null);
        return screen(records);
    }

    @Test
    public void aLossReportWithTheSmsCodeShowsInTheLossRecords() throws Exception {
        reportLoss("320585199001011235");
        assertTrue(server.served.contains("/api/send_sms#1003"));
        String shown = lossRecords();
        // The first row must be a loss record for an ordinary card with the lost status, whatever
        // its date.
        assertTrue(shown, shown.matches(" \\| 挂失记录 \\| 普通卡 \\| [^|]+ \\| 已挂失.*"));
        // The report carries the user's name, as the SMS request before it does.
        try (Scanner in = new Scanner(new URL("http://127.0.0.1:18080/api/citylocal_service?reqCode=2006&pNo=320585199001011235").openStream(), "UTF-8")) {
            // Querying 2006 directly by ID number shows the login mobile number stored as pName.
            assertTrue(in.nextLine().contains("\"pName\":\"13800000000\""));
        }
    }

    @Test
    public void aReissueAfterTheLossReportShowsInTheLossRecords() throws Exception {
        reportLoss("11010519491231002X");
        ((GridView) menu.findViewById(R.id.gridview)).performItemClick(null, 3, 3);
        Activity reissue = next(menu, ReportLossActivity.class);
        type(reissue, R.id.et_idNumber, "11010519491231002X");
        reissue.findViewById(R.id.bt_submit).performClick();
        waitUntil("the 2002 reply's notice", () -> notice("卡片补办申请成功"));
        String shown = lossRecords();
        // The reissue adds an in-progress row beside the earlier lost one.
        assertTrue(shown, shown.contains("受理中") && shown.contains("已挂失"));
    }

    /** Scrolls the list to its load-more footer and lets it come to rest there, as a person's fling would. */
    private static void scrollToEnd(BindCardTradeRecordActivity screen, ListView list) {
        // Selecting the last position (the footer) and idling lays the list out there; the idle
        // scroll state is then delivered directly, since that is what the screen's load-more check
        // reacts to.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void boundCardTradeRecordsPageThroughTheStandInsRecords() throws Exception {
        // What BindCardFragment hands over on a 2008 reply (its query button only toasts), here without the first page, which the screen then asks for.
        Intent i = new Intent(menu, BindCardTradeRecordActivity.class).putExtra("totalNum", "13")
                .putExtra("cardNum", "21540000004457572830").putParcelableArrayListExtra("cardRecordList", new ArrayList<CardRecord>());
        BindCardTradeRecordActivity screen = Robolectric.buildActivity(BindCardTradeRecordActivity.class, i).setup().get();
        ListView list = screen.findViewById(R.id.listview_bindcard);
        scrollToEnd(screen, list);
        waitUntil("page 1", () -> list.getAdapter().getCount() == 10 + 1);
        scrollToEnd(screen, list);
        waitUntil("page 2", () -> list.getAdapter().getCount() == 13 + 1);
        // After both pages the balance label reads 130元.
        assertEquals("130元", ((TextView) screen.findViewById(R.id.tv_yue)).getText().toString());
        screen(screen);
    }
}
