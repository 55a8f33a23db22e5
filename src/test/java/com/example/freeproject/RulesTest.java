/*
 * Checks three rules, in order. First, JSON reply envelopes are fed straight to
 * BaseParser.parserBase, which either fills a BaseAo or throws. Second, the lan parameter of a
 * cover-picture request is checked under each locale qualifier, read back from the backend's
 * record of its last request. Third, the login and register field checks are driven through the
 * screens and read from the latest toast.
 */
package com.example.freeproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;

import com.example.freeproject.activity.LoginActivity;
import com.example.freeproject.activity.RegisterActivity;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.api.parser.BaseParser;
import com.gdtfair.app.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ScienHttp.ScException;

/** The rules the account jobs rest on: the reply envelope, the lan parameter, the field checks. */
public class RulesTest extends SessionBase {

    /**
     * org.json accepts the unquoted keys and single-quoted values used below, and a ScException or
     * JSONException from the parser reaches the caller unchanged.
     */
    private BaseAo envelope(String json) throws Exception {
        BaseAo ao = new BaseAo();
        new BaseParser().parserBase(ao, new JSONObject(json));
        return ao;
    }

    private String error(String json) throws Exception {
        try {
            envelope(json);
        } catch (ScException e) {
            // An error with id 0 carries a readable message, so that message is returned; any
            // other id is reported as "id N", so an unmapped status can still be compared.
            return e.getErrID() == 0 ? e.getErrMessage() : "id " + e.getErrID();
        }
        return "none";
    }

    @Test
    public void envelopeRules() throws Exception {
        // status counts as success when it is true, 1 or '1'; false gives no success and no error.
        assertTrue(envelope("{status:true,sertime:'1',token:'tok'}").success);
        assertEquals("tok", envelope("{status:1,sertime:'1',token:'tok'}").token);
        assertTrue(envelope("{status:'1',sertime:'1'}").success);
        assertFalse(envelope("{status:false,sertime:'1'}").success);
        // -10002 maps to its own message, while a non-numeric status and a missing status both
        // fall to the error_520 message.
        assertEquals(str(R.string.error_10002), error("{status:-10002,sertime:'1'}"));
        assertEquals(str(R.string.error_520), error("{status:'abc',sertime:'1'}"));
        assertEquals(str(R.string.error_520), error("{sertime:'1'}"));
        // A negative status with no message of its own, such as -99006, throws with id 99006.
        assertEquals("id 99006", error("{status:-99006,sertime:'1'}"));
        // sertime is required even when status is fine.
        try {
            envelope("{status:1}");
            fail("no sertime accepted");
        } catch (JSONException expected) {
        }
    }

    private String lanSentIn(String language) throws Exception {
        RuntimeEnvironment.setQualifiers(language);
        APIManager.getInstance().getADImages("");
        return server.lastParams("api/poster/get_cover_pic").get("lan");
    }

    @Test
    public void lanRule() throws Exception {
        // en sends "3"; zh and the other language tried here, fr, send "1".
        assertEquals("3", lanSentIn("en"));
        assertEquals("1", lanSentIn("zh"));
        assertEquals("1", lanSentIn("fr"));
    }

    @Test
    public void loginAndRegisterFieldChecks() {
        LoginActivity login = logIn("", "secret1");
        assertEquals(str(R.string.register_email_hint), ShadowToast.getTextOfLatestToast());
        click(login, R.id.login_activity_register_button);
        RegisterActivity reg = next(login, RegisterActivity.class);
        View send = reg.findViewById(R.id.register_activity_register_content_button);
        assertFalse(send.isShown());
        click(reg, R.id.privacy_checkBox);
        click(reg, R.id.button_provider);
        type(reg, R.id.register_useraccount, "bob@x");
        type(reg, R.id.register_password, "secret1");
        // The account and the 7-character password are valid at this point, so the empty name is
        // what the toast reports.
        click(send);
        assertEquals(str(R.string.register_username_hint), ShadowToast.getTextOfLatestToast());
        type(reg, R.id.register_username, "Bob");
        type(reg, R.id.register_useraccount, "");
        click(send);
        assertEquals(str(R.string.register_email_hint), ShadowToast.getTextOfLatestToast());
        type(reg, R.id.register_useraccount, "bob@x");
        // A 5-character password is refused, while the 7-character one above passed.
        type(reg, R.id.register_password, "secre");
        click(send);
        assertEquals(str(R.string.register_password_hint), ShadowToast.getTextOfLatestToast());
        // None of the refused attempts reached the server.
        assertNull(server.lastParams("api/member/login"));
        assertNull(server.lastParams("api/member/reg"));
        click(reg, R.id.privacy_checkBox);
        assertFalse(send.isShown());
    }
}
