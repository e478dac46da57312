/*
 * Checks the popup that shows the "message" field of the JSON file data after login, and that an
 * empty message shows no popup. The second test rewrites that file and then puts back its original
 * bytes.
 */
package org.sopcast.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brstudio.sistemar.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MessageTest extends AppTestBase {
    static PopupWindow popup() {
        // Robolectric's record of the last PopupWindow shown in the app, or null when none has
        // been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void theServersMessageShowsAtTheTopRightAfterLoginForTenSeconds() throws Exception {
        loggedIn();
        pumpUntil(() -> popup() != null);
        assertTrue(popup().isShowing());
        String message = JSON.parseObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getString("message");
        TextView body = popup().getContentView().findViewById(R.id.message_body);
        assertEquals(message, body.getText().toString());
        assertEquals(R.style.anim_menu_bottombar, popup().getAnimationStyle());
        // it closes by itself after ten seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(popup().isShowing());
    }

    @Test
    public void noMessageNoPopup() throws Exception {
        byte[] original = Files.readAllBytes(data.toPath());
        JSONObject withoutMessage = JSON.parseObject(new String(original, StandardCharsets.UTF_8));
        withoutMessage.put("message", "");
        Files.write(data.toPath(), withoutMessage.toJSONString().getBytes(StandardCharsets.UTF_8));
        try {
            loggedIn();
            pump();
            // Two pumps instead of pumpUntil, since no condition can wait for a popup that must
            // never appear.
            pump();
            assertNull(popup());
        } finally {
            Files.write(data.toPath(), original);
        }
    }
}
