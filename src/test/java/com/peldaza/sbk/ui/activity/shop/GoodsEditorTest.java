/*
 * Drives the shop's goods editor end to end on a Robolectric main screen, as the shop owner signed
 * in through the Me tab. Each test opens the editor, fills it through its real views, and follows
 * the sub-screens for specs, sale method and charity, handing each finished screen's result back
 * to the editor with returnResult. The tests then submit and check either that the editor finishes
 * and the goods shows as 审核中 in the shop's lists, or that a toast keeps it open. Picture picking
 * skips the gallery screen: it feeds temp PNG files to the picker library's result listener.
 */
package com.peldaza.sbk.ui.activity.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.peldaza.sbk.BO.AuctionPriceInfo;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.dialog.AlertSheetDialog;
import com.peldaza.sbk.ui.activity.home.CharityChooseActivity;
import com.peldaza.sbk.ui.activity.home.GoodsDetailActivity;
import com.peldaza.sbk.ui.activity.main.MainActivity;
import com.peldaza.sbk.ui.activity.main.MainTestSupport;

import lib.wheel.picker.dialog.PickerDialogView;
import lib.wheel.picker.widget.CenterButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Publishing or editing a shop's goods (from 发布商品 and from a goods row) and the rules of the
 * goods editor and its sale-method screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsEditorTest extends MainTestSupport {

    /**
     * The main screen launched before each test; myShop starts from its Me tab.
     */
    private MainActivity activity;

    @Before
    public void open() {
        // These preferences are written before launch so they are already set when the main screen
        // starts.
        SpHelper.markServiceAgreementAgreed();
        SpHelper.saveUpdateTime();
        activity = launch();
        // Granted up front so the gallery, camera and recording paths never stop on a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void publishingAFixedPriceItemThenAnAuction() throws Exception {
        MyShopActivity shop = myShop();
        // 发布商品 opens the editor that open picks up as the next started screen.
        shop.findViewById(R.id.go_push_tv).performClick();
        AddGoodsActivity add = open(AddGoodsActivity.class);
        // The first-level row loads the second-level list, which chooseCategory settles before
        // tapping the sub-category.
        chooseCategory(add, "翡翠", "手镯");
        this.<EditText>in(add, R.id.et_title).setText("冰种飘花手镯");
        this.<EditText>in(add, R.id.et_price).setText("6800");

        // Specs: the sheet's second entry, the category's specs filled in.
        add.findViewById(R.id.tv_spec_title).performClick();
        // The spec sheet's manual entry opens a spec screen with one row for each spec of the
        // chosen sub-category.
        tapSheetItem(add, "手动填写商品规格");
        AddGoodsSpecActivity specs = open(AddGoodsSpecActivity.class);
        RecyclerView specList = specs.findViewById(R.id.rv_spec);
        // Spec rows are found by their label text, so the order they are listed in does not
        // matter.
        row(specList, R.id.tv_des, "颜色").<EditText>findViewById(R.id.et_spec).setText("阳绿");
        row(specList, R.id.tv_des, "种水").<EditText>findViewById(R.id.et_spec).setText("冰种");
        specs.findViewById(R.id.btn_save).performClick();
        returnResult(add, specs);
        // Only the two specs that were filled in come back to the editor.
        assertEquals(2, this.<RecyclerView>in(add, R.id.rv_spec).getAdapter().getItemCount());

        pickPictures(add, picture(), picture());
        // Two pictures plus the trailing add tile give three items.
        assertEquals(2 + 1, this.<RecyclerView>in(add, R.id.rv_goods_pic).getAdapter().getItemCount());
        add.findViewById(R.id.btn_submit).performClick();
        settle();
        // A finishing editor means the submit succeeded; on refusal it stays open with a toast.
        assertTrue(add.isFinishing());

        // The auction: its prices and times from the sale-method screen.
        shop.findViewById(R.id.go_push_tv).performClick();
        add = open(AddGoodsActivity.class);
        chooseCategory(add, "和田玉", "挂件");
        this.<EditText>in(add, R.id.et_title).setText("和田玉籽料挂件");
        add.findViewById(R.id.ll_sale_type).performClick();
        SalesTypeActivity sales = open(SalesTypeActivity.class);
        sales.findViewById(R.id.ll_auction).performClick();
        // Increment 100, start price 1000, ceiling 5000, in the order auctionPrices takes them.
        auctionPrices(sales, "100", "1000", "5000");
        pickTime(sales, R.id.ll_start_time, 0);
        // The start time is this year and the end time one year later, so the end comes after the
        // start.
        pickTime(sales, R.id.ll_end_time, 1);
        sales.findViewById(R.id.btn_save).performClick();
        returnResult(add, sales);
        assertEquals("拍卖", this.<TextView>in(add, R.id.tv_sale_type).getText().toString());
        this.<EditText>in(add, R.id.et_earnest).setText("500");
        // A charity auction: the first project, as the charity screen offers it.
        add.findViewById(R.id.ll_charity).performClick();
        CharityChooseActivity charity = open(CharityChooseActivity.class);
        // Confirming without tapping a row keeps the first project, whose name the editor then
        // shows.
        charity.findViewById(R.id.tv_confirm).performClick();
        returnResult(add, charity);
        assertEquals("山区儿童助学计划", this.<TextView>in(add, R.id.tv_charity).getText().toString());
        pickPictures(add, picture());
        add.findViewById(R.id.btn_submit).performClick();
        settle();
        assertTrue(add.isFinishing());

        // Both wait for review among the shop's goods not yet on sale.
        shop.findViewById(R.id.shop_wait_sale_ll).performClick();
        RecyclerView list = open(ShopGoodsActivity.class).findViewById(R.id.recycler_view);
        assertEquals("审核中", row(list, R.id.tv_goods, "冰种飘花手镯").<TextView>findViewById(R.id.tv_goods_status).getText().toString());
        View auction = row(list, R.id.tv_goods, "和田玉籽料挂件");
        assertEquals("审核中", auction.<TextView>findViewById(R.id.tv_goods_status).getText().toString());
        // An auction's row reads its start price.
        assertEquals("¥1,000", auction.<TextView>findViewById(R.id.tv_money).getText().toString());
        // The goods detail page shows the specs (after its code row).
        row(list, R.id.tv_goods, "冰种飘花手镯").performClick();
        ViewGroup shown = open(GoodsDetailActivity.class).findViewById(R.id.ll_goods_specifications);
        // Child 0 is the code row, so child 1 holds the first spec, 颜色 with the value 阳绿.
        assertEquals("阳绿", shown.getChildAt(1).<TextView>findViewById(R.id.tv_specification_name).getText().toString());
    }

    @Test
    public void editingAGoodsRowLoadsAndResubmitsIt() {
        MyShopActivity shop = myShop();
        shop.findViewById(R.id.shop_wait_sale_ll).performClick();
        RecyclerView list = open(ShopGoodsActivity.class).findViewById(R.id.recycler_view);
        // 翡翠原石 is a goods already listed among the goods not on sale; its edit button opens the
        // editor with that goods loaded.
        row(list, R.id.tv_goods, "翡翠原石").findViewById(R.id.btn_edit).performClick();
        AddGoodsActivity edit = open(AddGoodsActivity.class);
        assertEquals("翡翠原石", this.<EditText>in(edit, R.id.et_title).getText().toString());
        assertEquals("8000", this.<EditText>in(edit, R.id.et_price).getText().toString());
        // One stored picture plus the add tile.
        assertEquals(1 + 1, this.<RecyclerView>in(edit, R.id.rv_goods_pic).getAdapter().getItemCount());

        row(this.<RecyclerView>in(edit, R.id.rv_second_category), R.id.tv_second, "平安扣").performClick();
        this.<EditText>in(edit, R.id.et_title).setText("翡翠原石（新料）");
        edit.findViewById(R.id.btn_submit).performClick();
        settle();
        assertTrue(edit.isFinishing());

        shop.findViewById(R.id.shop_wait_sale_ll).performClick();
        list = open(ShopGoodsActivity.class).findViewById(R.id.recycler_view);
        assertEquals("审核中", row(list, R.id.tv_goods, "翡翠原石（新料）").<TextView>findViewById(R.id.tv_goods_status).getText().toString());
    }

    @Test
    public void requiredFieldsLeftEmptyKeepTheEditorOpen() {
        // The shop's add-goods entry opens the same editor as 发布商品.
        myShop().findViewById(R.id.shop_goods_add_ll).performClick();
        AddGoodsActivity add = open(AddGoodsActivity.class);
        // Specs need the sub-type first.
        add.findViewById(R.id.tv_spec_title).performClick();
        // Specs depend on the sub-category, so tapping them first gives the category toast and
        // does not open the sheet.
        assertEquals("请选择商品类目", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.btn_submit).performClick();
        // Submit checks category, then title, then pictures, and stops at the first one missing;
        // each step below fills one and sees the next toast.
        assertEquals("请选择商品类目", ShadowToast.getTextOfLatestToast());
        chooseCategory(add, "翡翠", "平安扣");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        this.<EditText>in(add, R.id.et_title).setText("平安扣");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请上传商品图片", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void auctionPricesAndTimesAreRefusedAndThePasswordHasSixDigits() throws Exception {
        myShop().findViewById(R.id.go_push_tv).performClick();
        AddGoodsActivity add = open(AddGoodsActivity.class);
        chooseCategory(add, "翡翠", "手镯");
        this.<EditText>in(add, R.id.et_title).setText("翡翠手镯（拍）");
        pickPictures(add, picture());
        add.findViewById(R.id.ll_sale_type).performClick();
        SalesTypeActivity sales = open(SalesTypeActivity.class);
        sales.findViewById(R.id.ll_auction).performClick();
        // A start price above the ceiling, beyond an int of cents.
        auctionPrices(sales, "100", "30000000", "5000");
        sales.findViewById(R.id.btn_save).performClick();
        // With no times picked, save stops at the start-time check, so the screen does not refuse
        // the out-of-range price.
        assertEquals("请设置开拍时间", ShadowToast.getTextOfLatestToast());
        // An end before the start.
        pickTime(sales, R.id.ll_start_time, 0);
        // Moving the end one year back puts it before the start, which gives the order toast.
        pickTime(sales, R.id.ll_end_time, -1);
        sales.findViewById(R.id.btn_save).performClick();
        assertEquals("开拍时间不能大于结拍时间", ShadowToast.getTextOfLatestToast());
        assertFalse(sales.isFinishing());

        // The password: six random digits, handed back with the prices.
        sales.findViewById(R.id.switch_pwd).performClick();
        String pwd = this.<TextView>in(sales, R.id.tv_pwd).getText().toString();
        assertTrue(pwd, pwd.matches("\\d{6}"));
        assertEquals(View.VISIBLE, sales.findViewById(R.id.ll_pwd).getVisibility());
        pickTime(sales, R.id.ll_end_time, 1);
        sales.findViewById(R.id.btn_save).performClick();
        // The saved prices come back as a parcelable under EXTRA_AUCTION in the result intent.
        AuctionPriceInfo info = shadowOf(sales).getResultIntent().getParcelableExtra(SalesTypeActivity.EXTRA_AUCTION);
        assertEquals(pwd, info.getPwdStr());
        // The start price is held as a long count of cents: 30000000 × 100 = 3000000000, which
        // overflows no int.
        assertEquals(3000000000L, info.getPriceStart());
        returnResult(add, sales);

        // The server refuses the start price above the ceiling; the editor stays.
        add.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("起拍价不能高于最高价", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    /** Me tab → 我的店铺, as the seed's shop owner. */
    private MyShopActivity myShop() {
        // This account owns a shop, so the Me tab's shop entry opens MyShopActivity and not an
        // application form.
        logIn("13800000003", "123456");
        activity.findViewById(R.id.tab_user).performClick();
        settle();
        activity.findViewById(R.id.user_my_shop_ril).performClick();
        return open(MyShopActivity.class);
    }

    /**
     * The view type comes from the caller's type argument; a mismatch fails with
     * ClassCastException where the result is used, not inside this method.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T in(Activity screen, int id) {
        return (T) screen.findViewById(id);
    }

    private void chooseCategory(AddGoodsActivity add, String category, String subCategory) {
        // Settling between the two taps lets the second-level list fill for the chosen category.
        row(this.<RecyclerView>in(add, R.id.rv_first_category), R.id.tv_first, category).performClick();
        settle();
        row(this.<RecyclerView>in(add, R.id.rv_second_category), R.id.tv_second, subCategory).performClick();
    }

    private static void auctionPrices(SalesTypeActivity sales, String increment, String start, String ceiling) {
        sales.<EditText>findViewById(R.id.et_price_range).setText(increment);
        sales.<EditText>findViewById(R.id.et_price_start).setText(start);
        sales.<EditText>findViewById(R.id.et_price_max).setText(ceiling);
    }

    /** Opens the time picker of the row and submits now, moved by the given years. */
    private static void pickTime(SalesTypeActivity sales, int rowId, int years) {
        sales.findViewById(rowId).performClick();
        // The latest dialog's content view holds the wheel picker as its first child.
        PickerDialogView picker = (PickerDialogView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        CenterButton year = findYearWheel(picker);
        // Moving only the year wheel keeps today's month and day; 0 keeps now, 1 goes a year
        // later, -1 a year earlier.
        year.setValue(year.getValue() + years);
        picker.getSubmitView().performClick();
    }

    private static CenterButton findYearWheel(View view) {
        // Depth-first search that takes the first CenterButton in child order as the year wheel,
        // or null if the tree has none.
        if (view instanceof CenterButton) return (CenterButton) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CenterButton found = findYearWheel(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Hands the finished screen's result to the screen that launched it, as the system does. */
    private static void returnResult(Activity host, Activity finished) {
        // The finished screen must have called finish with its result before the host can get that
        // result.
        assertTrue(finished.isFinishing());
        // The finished screen's own intent is passed as the request, so Robolectric can match it
        // to the launch that the host started for a result.
        shadowOf(host).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    private static void tapSheetItem(FragmentActivity host, String text) {
        // Settling first lets the sheet's fragment attach before the fragment list is searched.
        settle();
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlertSheetDialog) {
                // Each entry in the sheet's content layout is read as a TextView and matched
                // against the whole of its text.
                ViewGroup items = ((AlertSheetDialog) fragment).getDialog().findViewById(R.id.ll_content);
                for (int i = 0; i < items.getChildCount(); i++) {
                    if (text.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                        items.getChildAt(i).performClick();
                        settle();
                        return;
                    }
                }
            }
        }
        // Reached when no attached sheet has an entry with exactly this text.
        throw new AssertionError("no sheet shows " + text);
    }

    /** The add tile, 从相册中选择, and the gallery's answer with the files; they are uploaded. */
    private void pickPictures(AddGoodsActivity add, File... files) {
        // The add tile opens the photo source sheet.
        row(this.<RecyclerView>in(add, R.id.rv_goods_pic), R.id.btn_add, null).performClick();
        tapSheetItem(add, "从相册中选择");
        List<LocalMedia> picked = new ArrayList<>();
        for (File file : files) {
            LocalMedia media = new LocalMedia();
            media.setPath(file.getPath());
            // Both paths point at the same file, so the editor finds it whichever of the two it
            // reads.
            media.setAndroidQToPath(file.getPath());
            picked.add(media);
        }
        // The picker's static result listener is called directly instead of through the gallery
        // screen; the sheet tap above is what opens the gallery.
        PictureSelectionConfig.listener.onResult(picked);
        // Settling lets the uploads finish and the picture list refresh before the caller counts
        // its items.
        settle();
    }

    private static File picture() throws Exception {
        File file = File.createTempFile("goods", ".png");
        file.deleteOnExit();
        // A 16×16 RGB PNG is enough for the editor to accept and upload a real image file;
        // deleteOnExit removes it when the JVM exits.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
