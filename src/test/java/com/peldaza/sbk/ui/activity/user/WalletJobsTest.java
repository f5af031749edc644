/*
 * Robolectric tests that walk the wallet screens from the "Me" tab, signed in as 13800000001, and
 * check what the seeded account shows and how its money and cards change. The private helpers
 * chain, so cards() goes through withdrawScreen() and pocket(), and every call launches the main
 * screen anew through meTab. A screen that finishes with a result has it handed to its caller with
 * returnResult before the caller's views are read. The checks compare exact Chinese labels and the
 * grouped two-decimal money format, so changing either breaks them.
 */
package com.peldaza.sbk.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.mvp.model.BankInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * From the "Me" tab: the pocket's balance and records, a withdrawal, the bank cards.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest extends MeTestSupport {

    /**
     * Each call logs in and launches again, so a second call shows the state left by earlier
     * steps.
     */
    private MinePocketActivity pocket() {
        meTab("13800000001").findViewById(R.id.mine_pocket).performClick();
        return open(MinePocketActivity.class);
    }

    private PresentedActivity withdrawScreen() {
        pocket().findViewById(R.id.mine_pocket_withdraw).performClick();
        return open(PresentedActivity.class);
    }

    /**
     * The card list is three screens deep: Me tab, pocket, withdraw screen, then its bank area.
     */
    private MineBankActivity cards() {
        withdrawScreen().findViewById(R.id.bank_rect).performClick();
        return open(MineBankActivity.class);
    }

    @Test
    public void thePocketShowsTheBalanceAndARecordOpensItsDetail() {
        MinePocketActivity pocket = pocket();
        // The seeded balance is 10000, shown with a thousands separator and two decimals.
        assertEquals("可用余额 ¥10,000.00", pocket.<TextView>findViewById(R.id.mine_pocket_balance).getText().toString());
        // The seed's order 901 was paid from the balance.
        View record = row(pocket.findViewById(R.id.mine_pocket_records), R.id.sub_title, "订单支付");
        assertEquals("-560.00", record.<TextView>findViewById(R.id.num_txt).getText().toString());
        record.performClick();
        RecyclerView lines = open(AccountRecordDetailActivity.class).findViewById(R.id.account_list);
        assertTrue(lines.getAdapter().getItemCount() > 2);
    }

    @Test
    public void aWithdrawalLowersTheBalanceAndIsListed() {
        PresentedActivity withdraw = withdrawScreen();
        assertEquals("可提现余额 ¥10,000.00", withdraw.<TextView>findViewById(R.id.presented_count).getText().toString());
        withdraw.<EditText>findViewById(R.id.num_edit).setText("100");
        withdraw.findViewById(R.id.confirm_btn).performClick();
        PaymentPasswordActivity sheet = open(PaymentPasswordActivity.class);
        typePayPassword(sheet, "123456");
        // The sheet's result is handed to the withdraw screen, which then goes on to the success
        // screen.
        returnResult(sheet, withdraw);
        open(PresentedSuccessActivity.class);

        // A second pocket() relaunches, so 9,900.00 is the seeded 10,000.00 minus the 100
        // withdrawn, as a newly opened screen shows it.
        MinePocketActivity pocket = pocket();
        assertEquals("可用余额 ¥9,900.00", pocket.<TextView>findViewById(R.id.mine_pocket_balance).getText().toString());
        View record = row(pocket.findViewById(R.id.mine_pocket_records), R.id.sub_title, "提现");
        assertEquals("-100.00", record.<TextView>findViewById(R.id.num_txt).getText().toString());
    }

    @Test
    public void aCardIsDeletedAddedAndChanged() {
        MineBankActivity cards = cards();
        RecyclerView list = cards.findViewById(R.id.bank_list);
        // The seed's 农业银行 card is not open: it is changed in the card form.
        row(list, R.id.bank_name, "农业银行").findViewById(R.id.update_btn).performClick();
        AddBankActivity form = open(AddBankActivity.class);
        // Both fields are emptied first, so the number is typed from nothing and the bank name can
        // only come from the prefix lookup.
        form.<EditText>findViewById(R.id.add_bank_number_edit).setText("");
        form.<EditText>findViewById(R.id.add_bank_bank_edit).setText("");
        EditText number = form.findViewById(R.id.add_bank_number_edit);
        // Digits go in one at a time so the form's formatting reacts to each key as typing would;
        // after 6222 it has added a separator.
        for (char c : "6222".toCharArray()) {
            number.append(String.valueOf(c));
        }
        // A backspace takes the separator; the next digit puts it back in front of itself.
        number.getText().delete(number.length() - 1, number.length());
        for (char c : "021234567890".toCharArray()) {
            number.append(String.valueOf(c));
        }
        // Sixteen digits come out as four groups of four, each followed by a space, the last group
        // included.
        assertEquals("6222 0212 3456 7890 ", number.getText().toString());
        // The number's prefix names the bank, from the list the server links.
        assertEquals("工商银行", form.<EditText>findViewById(R.id.add_bank_bank_edit).getText().toString());
        form.findViewById(R.id.add_bank_save_btn).performClick();
        settle();
        returnResult(form, cards);
        View changed = row(list, R.id.bank_tail, cards.getString(R.string.bank_des_format, "7890"));
        // A hidden state label means the changed card no longer shows as not open.
        assertEquals(View.GONE, changed.findViewById(R.id.tv_bank_state).getVisibility());

        // Added: a personal card opens at once.
        text(cards.getWindow().getDecorView(), "添加").performClick();
        form = open(AddBankActivity.class);
        form.<EditText>findViewById(R.id.add_bank_name_edit).setText("张三");
        form.<EditText>findViewById(R.id.add_bank_number_edit).setText("6225881234560001");
        form.<EditText>findViewById(R.id.add_bank_bank_edit).setText("招商银行");
        form.findViewById(R.id.add_bank_save_btn).performClick();
        settle();
        returnResult(form, cards);
        row(list, R.id.bank_tail, cards.getString(R.string.bank_des_format, "0001"));

        // Deleted: the list drops it, and so does the server.
        int count = list.getAdapter().getItemCount();
        row(list, R.id.bank_tail, cards.getString(R.string.bank_des_format, "0001")).findViewById(R.id.delete_btn).performClick();
        settle();
        assertEquals(count - 1, list.getAdapter().getItemCount());
        // A new UserModel asks the server for the card list directly, checking the delete reached
        // the server and not only the adapter.
        new UserModel().getBankCardList(new HttpCallback<List<BankInfo>>() {
            @Override
            public void onSuccess(List<BankInfo> cardsLeft) {
                assertEquals(count - 1, cardsLeft.size());
            }
        });
        // settle gives the request's callback, and with it the assertion inside, its turn before
        // the test ends.
        settle();
    }

    @Test
    public void aCompanyCardIsVerifiedByTheTransferItReceived() {
        MineBankActivity cards = cards();
        RecyclerView list = cards.findViewById(R.id.bank_list);
        // A new company card goes on to the check of the platform's small transfer.
        text(cards.getWindow().getDecorView(), "添加").performClick();
        AddBankActivity form = open(AddBankActivity.class);
        form.<EditText>findViewById(R.id.add_bank_name_edit).setText("甲方珠宝有限公司");
        form.<EditText>findViewById(R.id.add_bank_number_edit).setText("6217001234567777");
        form.<EditText>findViewById(R.id.add_bank_bank_edit).setText("建设银行");
        // Ticking the company box sends the save on to the transfer check screen instead of back
        // to the list.
        form.findViewById(R.id.add_bank_company_check).performClick();
        form.findViewById(R.id.add_bank_save_btn).performClick();
        settle();
        open(AddCompanyBankVerifyActivity.class);

        // The seed's company card 6601 was sent ¥0.53 (52.999… cents as a float) with the command SBK521.
        row(list, R.id.bank_tail, cards.getString(R.string.bank_des_format, "6601")).findViewById(R.id.update_btn).performClick();
        AddCompanyBankVerifyActivity verify = open(AddCompanyBankVerifyActivity.class);
        // 0.53 has to match a sent amount that is 52.999 cents as a float; cutting it to whole
        // cents would give 52 and refuse it.
        verify.<EditText>findViewById(R.id.amount_edit).setText("0.53");
        verify.<EditText>findViewById(R.id.verification_command_edit).setText("SBK521");
        verify.findViewById(R.id.add_btn).performClick();
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        assertTrue(shadowOf(verify).getResultIntent().getBooleanExtra("KEY_BANK_ADDED", false));
        returnResult(verify, cards);
        View opened = row(list, R.id.bank_tail, cards.getString(R.string.bank_des_format, "6601"));
        // After verification the card's state label is hidden, the same sign of an open card as
        // for the changed card in the test above.
        assertEquals(View.GONE, opened.findViewById(R.id.tv_bank_state).getVisibility());
    }

    // ---- the rules the wallet rests on

    @Test
    public void aWithdrawalOverTheBalanceOrUnderOneCentIsRefused() {
        PresentedActivity withdraw = withdrawScreen();
        // One cent over the 10,000.00 balance.
        withdraw.<EditText>findViewById(R.id.num_edit).setText("10000.01");
        withdraw.findViewById(R.id.confirm_btn).performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // A tenth of a cent, under the smallest withdrawal of one cent.
        withdraw.<EditText>findViewById(R.id.num_edit).setText("0.001");
        withdraw.findViewById(R.id.confirm_btn).performClick();
        assertEquals(withdraw.getString(R.string.no_presented_num), ShadowToast.getTextOfLatestToast());
        // The password sheet never opened.
        for (Intent i = shadowOf(withdraw).getNextStartedActivity(); i != null; i = shadowOf(withdraw).getNextStartedActivity()) {
            // Each getNextStartedActivity call takes one started intent off the queue, so the loop
            // checks all of them; an intent without a component counts as an empty class name.
            assertNotEquals(PaymentPasswordActivity.class.getName(), i.getComponent() == null ? "" : i.getComponent().getClassName());
        }
    }

    @Test
    public void aCompanyCardWithTheWrongAmountOrCommandStaysClosed() {
        MineBankActivity cards = cards();
        row(cards.findViewById(R.id.bank_list), R.id.bank_tail, cards.getString(R.string.bank_des_format, "6601"))
                .findViewById(R.id.update_btn).performClick();
        AddCompanyBankVerifyActivity verify = open(AddCompanyBankVerifyActivity.class);
        // Each pair changes one value from the right 0.53 and SBK521: the amount by one cent, then
        // the command by its last character.
        for (String[] wrong : new String[][]{{"0.54", "SBK521"}, {"0.53", "SBK522"}}) {
            verify.<EditText>findViewById(R.id.amount_edit).setText(wrong[0]);
            verify.<EditText>findViewById(R.id.verification_command_edit).setText(wrong[1]);
            verify.findViewById(R.id.add_btn).performClick();
            settle();
            assertEquals("金额或验证口令不正确", ShadowToast.getTextOfLatestToast());
            // The same verify screen takes both tries, so it has to stay open after the first
            // refusal.
            assertTrue(!verify.isFinishing());
        }
    }
}
