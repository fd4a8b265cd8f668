/*
 * Drives the settings tab of the logged-in main screen through its pages: the profile, the
 * password change, rebinding the phone, feedback, and the about and question pages. Each test
 * starts with openSettings, then types into fields and clicks buttons. It checks the toasts, the
 * current fragment and the texts shown. SMS codes are read back from StubServer, and so is the
 * feedback it stored, since both live only in its static state.
 */
package com.gardadex.app.yangcongtouenterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardadex.app.yangcongtouenterprise.fragment.AboutFragment;
import com.gardadex.app.yangcongtouenterprise.fragment.LoginFragment;
import com.gardadex.app.yangcongtouenterprise.fragment.ModifyPhone1Fragment;
import com.gardadex.app.yangcongtouenterprise.fragment.RegisterFragment;
import com.gardadex.app.yangcongtouenterprise.fragment.SettingFragment;
import com.gardadex.app.yangcongtouenterprise.fragment.ShouYeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

public class SettingsTest extends AppTestBase {

    /**
     * Waits until the company name is non-empty, so that the tests do not read the profile fields
     * before they have been filled in.
     */
    private void openSettings() {
        startLoggedIn();
        view(R.id.main_bottom_mine_ll).performClick();
        idle();
        TextView name = view(R.id.setting_company_name_tv);
        waitFor(() -> name.getText().length() > 0);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /**
     * ShadowToast is reset before the click. Without this, a matching toast left over from an
     * earlier step would end the wait before this click's reply arrives.
     */
    private void toastAfter(int buttonId, String toast) {
        ShadowToast.reset();
        view(buttonId).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks for an SMS code for the phone and waits until the stub's gateway has sent it. */
    private String smsCode(int buttonId, String phone) {
        toastAfter(buttonId, "验证码已发送！");
        // StubServer keeps only the last code per phone. A second request for the same phone
        // replaces the code returned here, and a successful use removes it.
        return StubServer.lastCode(phone);
    }

    @Test
    public void theProfileShowsNameMaskedPhoneCertificationAndLogo() {
        openSettings();
        assertEquals("杭州洋葱科技有限公司", text(R.id.setting_company_name_tv));
        // The middle four digits are masked, so 13800000001 is shown as 138****0001.
        assertEquals("138****0001", text(R.id.settting_binding_phone_tv));
        assertEquals("已认证", text(R.id.setting_company_is_certification_tv));
        ImageView portrait = view(R.id.setting_company_portrait_iv);
        // The logo, scaled to the view's size, replaces the default picture.
        waitFor(() -> ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth() == portrait.getLayoutParams().width);
    }

    @Test
    public void aChangedPasswordLogsIn() {
        openSettings();
        view(R.id.setting_modify_pwd_rl).performClick();
        assertTrue(current() instanceof RegisterFragment);
        assertEquals(View.GONE, view(R.id.main_bottom_ll).getVisibility());
        type(R.id.register_phone_et, "13800000001");
        String code = smsCode(R.id.register_get_code_btn, "13800000001");
        type(R.id.register_password_et, "abc123");
        view(R.id.register_submit_btn).performClick();
        // With the code field still empty, the submit is refused with a toast that is checked
        // right after the click, with no wait.
        assertEquals("请填写完整！", ShadowToast.getTextOfLatestToast());
        // This picks a code that cannot equal the real one. If the sent code happened to be
        // 000000, 111111 is typed instead.
        type(R.id.register_code_et, "000000".equals(code) ? "111111" : "000000");
        // In StubServer a wrong code does not use up the sent one, because useCode removes it only
        // on a match. The right code therefore still works on the next submit.
        toastAfter(R.id.register_submit_btn, "验证码错误");
        type(R.id.register_code_et, code);
        toastAfter(R.id.register_submit_btn, "密码修改成功！");
        assertTrue(current() instanceof SettingFragment);

        // Logging out and back in with abc123 shows that repassword changed the stored password,
        // not just the reply.
        view(R.id.setting_logout_tv).performClick();
        assertTrue(current() instanceof LoginFragment);
        logIn("13800000001", "abc123");
        waitFor(() -> current() instanceof ShouYeFragment);
    }

    @Test
    public void rebindingThePhoneShowsTheNewOne() {
        openSettings();
        view(R.id.setting_binding_phone_rl).performClick();
        assertTrue(current() instanceof ModifyPhone1Fragment);
        // The first step comes filled with the bound phone. StubServer's rephoneA accepts a code
        // only for the company's current phone.
        assertEquals("13800000001", text(R.id.modify_phone_phone_et));
        type(R.id.modify_phone_code_et, smsCode(R.id.modify_phone_get_code_btn, "13800000001"));
        view(R.id.modify_phone_submit_btn).performClick();
        // The same button reads 完成 once the old phone is confirmed. The second step then takes the
        // new phone and a code sent to it, which rephoneB accepts only after rephoneA has passed
        // for this uid.
        waitFor(() -> text(R.id.modify_phone_submit_btn).equals("完成"));
        type(R.id.modify_phone_phone_et, "13700000003");
        type(R.id.modify_phone_code_et, smsCode(R.id.modify_phone_get_code_btn, "13700000003"));
        toastAfter(R.id.modify_phone_submit_btn, "手机号修改成功！");
        assertTrue(current() instanceof SettingFragment);
        // Waits because the settings page shows the new number only after it updates. 13700000003
        // masked gives 137****0003.
        waitFor(() -> text(R.id.settting_binding_phone_tv).equals("137****0003"));
    }

    @Test
    public void feedbackIsStored() {
        openSettings();
        view(R.id.setting_feed_back_rl).performClick();
        idle();
        // Submitting empty content is refused with a toast, checked at once.
        view(R.id.feedback_submit_btn).performClick();
        assertEquals("请输入反馈内容！", ShadowToast.getTextOfLatestToast());
        type(R.id.feedback_content_et, "希望增加导出功能");
        toastAfter(R.id.feedback_submit_btn, "反馈成功！");
        // StubServer stores each survey as the uid, a colon, a space and the content. The
        // logged-in company has uid 1, and this is the first survey since the stub's state was
        // last cleared.
        assertEquals("1: 希望增加导出功能", StubServer.surveys().get(0));
        assertTrue(current() instanceof SettingFragment);
    }

    @Test
    public void aboutAndQuestionsShowTheirTexts() {
        openSettings();
        view(R.id.setting_about_rl).performClick();
        assertTrue(current() instanceof AboutFragment);
        assertEquals("关于我们", text(R.id.about_title_tv));
        TextView content = view(R.id.about_content_tv);
        // Waits because the text arrives after a reply rather than with the page.
        waitFor(() -> content.getText().toString().contains("帮助企业在校园发布任务"));
        // The picture arrives from its own thread.
        waitFor(() -> ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class)[0].getDrawable() instanceof BitmapDrawable);
        view(R.id.about_back_rl).performClick();
        assertTrue(current() instanceof SettingFragment);
        // The question page reuses the about page's views (about_title_tv, about_content_tv) with
        // a different title and text.
        view(R.id.setting_question_rl).performClick();
        idle();
        assertEquals("常见问题", text(R.id.about_title_tv));
        waitFor(() -> text(R.id.about_content_tv).contains("如何发布任务"));
    }
}
