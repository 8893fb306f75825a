/*
 * Checks that QRScanner looks a decoded code up on the server. scan stores a fresh login token
 * under the preference key and then builds the activity with an action that names the launching
 * role. result waits for the activity to finish, requires RESULT_OK and parses the
 * "extra.qr.result" string extra as a JSON object. The technician's action yields id and name, and
 * the manager's yields equipment_id and building_id. An unknown code leaves the screen open with a
 * dialog, and further decodes are refused until its positive button is pressed.
 */
package com.dalritix.android.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.budiyev.android.codescanner.CodeScannerView;
import com.dalritix.android.R;
import com.dalritix.android.guest.GuestTestSupport;
import com.dalritix.stub.ApiServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** S5: a decoded code is looked up on the server; found equipment goes back to the caller as JSON. */
@RunWith(RobolectricTestRunner.class)
public class QRScannerTest extends GuestTestSupport {

    private QRScanner scan(String login, String password, String action) {
        // commit() writes synchronously, so the token is already stored when the activity is built
        // on the next lines.
        prefs.edit().putString("authhelper.pref.auth.token", server.login(login, password)).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRScanner.class).setAction(action);
        return Robolectric.buildActivity(QRScanner.class, intent).setup().get();
    }

    private static CodeScannerView scannerView(QRScanner scanner) {
        return scanner.findViewById(R.id.scanner_view);
    }

    private static JsonObject result(QRScanner scanner) {
        // The lookup runs asynchronously, so the test polls until the scanner finishes itself
        // before reading the result code and extra.
        waitFor("result", scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        return JsonParser.parseString(shadowOf(scanner).getResultIntent().getStringExtra("extra.qr.result")).getAsJsonObject();
    }

    @Test
    public void foundEquipmentGoesBackToTheTechnicianOrTheManager() {
        // The same first equipment serves both roles, so only the shape of the JSON differs
        // between the two checks.
        ApiServer.Equipment equipment = server.equipment().get(0);

        QRScanner tech = scan("tech", "tech123", "action.start.from.tec");
        // decode returns true when the scanner view accepted the code, which starts the server
        // lookup.
        assertTrue(scannerView(tech).decode(equipment.qr));
        JsonObject techResult = result(tech);
        assertEquals(equipment.id, techResult.get("id").getAsLong());
        assertEquals(equipment.name, techResult.get("name").getAsString());

        QRScanner mng = scan("manager", "manager123", "action.start.from.mng");
        assertTrue(scannerView(mng).decode(equipment.qr));
        JsonObject mngResult = result(mng);
        assertEquals(equipment.id, mngResult.get("equipment_id").getAsLong());
        assertEquals(equipment.buildingId, mngResult.get("building_id").getAsLong());
    }

    @Test
    public void unknownCodeShowsNotFoundAndContinueScansAgain() {
        QRScanner scanner = scan("tech", "tech123", "action.start.from.tec");
        assertTrue(scannerView(scanner).decode("NO-SUCH-CODE"));
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Оборудование не найдено", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(scanner.isFinishing());
        // The scanner stops after a decode; "Продолжить" starts it again.
        assertFalse(scannerView(scanner).decode("NO-SUCH-CODE"));
        // click idles the main looper before and after the tap, so the restart runs before the
        // next decode.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // A different equipment, index 1, proves that the new decode triggers a new lookup rather
        // than reusing the failed one.
        assertTrue(scannerView(scanner).decode(server.equipment().get(1).qr));
        assertEquals(server.equipment().get(1).id, result(scanner).get("id").getAsLong());
    }
}
