/*
 * Drives the onboarding's dialogs on plain AppCompatActivity screens under Robolectric, through
 * the text and buttons of the dialog's view. The one-button and two-button forms of
 * IDDialog.Companion.showDialog are each checked for their text, for which listener a button or
 * Back runs, and that the dialog is gone afterwards. A recreated screen must come back without the
 * dialog and with no listener run. Each listener appends a label to calls, so order and count are
 * asserted exactly. The message box and the empty steps screen are checked for their text alone.
 */
package com.solralix.sdk.idnowonboarding.dialog;

import static onboarding.Onboarding.click;
import static onboarding.Onboarding.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solralix.sdk.idnowonboarding.R;
import com.solralix.sdk.idnowonboarding.steps.stephandlercontroller.EtapasActivity;
import com.solralix.sdk.idnowonboarding.steps.stephandlercontroller.views.SolralixMessageBox;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The onboarding's dialogs and message box (O13), and the steps screen (O10). */
@RunWith(RobolectricTestRunner.class)
public class IDDialogTest {

    /**
     * JUnit makes a new instance for each test, so this list starts empty per test; the loop in
     * the two-button test also clears it on each pass.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void oneButtonDialogRunsItsListenerAndCloses() {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The one-button form takes the title, the message, the button text and a single listener
        // after the fragment manager and the activity, which is passed twice.
        IDDialog.Companion.showDialog(screen.getSupportFragmentManager(), screen, screen, "Error general",
                "Error inesperado, intente nuevamente", "Aceptar", () -> record("ok"));
        View view = dialog(screen).requireView();
        assertEquals("Error general", text(view, R.id.titleViewDialogDaviPlata));
        assertEquals("Error inesperado, intente nuevamente", text(view, R.id.textViewDialogDaviPlata));
        assertEquals("Aceptar", text(view, R.id.buttonDialogDaviPlata));
        // Pressing the button must run the listener exactly once and remove the dialog, which the
        // next two assertions check.
        click(view, R.id.buttonDialogDaviPlata);
        assertEquals(List.of("ok"), calls);
        assertNull(dialog(screen));
    }

    @Test
    public void twoButtonDialogWithoutTitleRunsTheButtonPressed() {
        // buttons[i] is the label recorded by the listener of the button with id ids[i], so each
        // pass presses one button and expects only its label.
        String[] buttons = {"accept", "cancel"};
        int[] ids = {R.id.buttonDialogDaviPlata, R.id.buttonDialogDaviPlata2};
        for (int i = 0; i < 2; i++) {
            calls.clear();
            // A fresh screen on each pass keeps the dialog closed by the previous pass out of the
            // lookup.
            AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            // The empty title leads to the hidden title view checked below; the three listeners
            // are accept, cancel and dismiss, in that order.
            IDDialog.Companion.showDialog(screen.getSupportFragmentManager(), screen, screen, "",
                    "¿Está seguro que desea salir de la aplicación?", "Aceptar", "Cancelar",
                    () -> record("accept"), () -> record("cancel"), () -> record("dismiss"));
            View view = dialog(screen).requireView();
            assertEquals(View.GONE, view.findViewById(R.id.titleViewDialogDaviPlata).getVisibility());
            assertEquals("Cancelar", text(view, R.id.buttonDialogDaviPlata2));
            click(view, ids[i]);
            // Only the pressed button's label is recorded: a button press does not also run the
            // dismiss listener.
            assertEquals(List.of(buttons[i]), calls);
            assertNull(dialog(screen));
        }
    }

    @Test
    public void twoButtonDialogLeftByBackRunsDismissAndCloses() {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IDDialog.Companion.showDialog(screen.getSupportFragmentManager(), screen, screen, "", "¿Salir?", "Aceptar",
                "Cancelar", () -> record("accept"), () -> record("cancel"), () -> record("dismiss"));
        // Back on the dialog itself runs only the dismiss listener, not accept or cancel.
        dialog(screen).requireDialog().onBackPressed();
        assertNull(dialog(screen));
        assertEquals(List.of("dismiss"), calls);
    }

    /** A screen re-created (rotation, process restore) while a dialog shows comes back without it. */
    @Test
    public void recreatedScreenDropsItsDialog() {
        // Pass 1 uses the one-button form and pass 2 the two-button form.
        for (int buttons = 1; buttons <= 2; buttons++) {
            ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
            if (buttons == 1) {
                IDDialog.Companion.showDialog(screen.get().getSupportFragmentManager(), screen.get(), screen.get(), "",
                        "Error inesperado", "Aceptar", () -> record("ok"));
            } else {
                IDDialog.Companion.showDialog(screen.get().getSupportFragmentManager(), screen.get(), screen.get(), "",
                        "¿Salir?", "Aceptar", "Cancelar", () -> record("accept"), () -> record("cancel"), () -> record("dismiss"));
            }
            // Looked up while the dialog shows, before recreate; the returned fragment is not
            // used.
            dialog(screen.get());
            screen.recreate();
            assertNull(dialog(screen.get()));
        }
        // Neither recreation ran any listener, not even dismiss.
        assertEquals(List.of(), calls);
    }

    @Test
    public void messageBoxShowsItsMessage() {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The message given as the message attribute in the attribute set is what textCardTV
        // shows; setText below replaces it.
        SolralixMessageBox box = new SolralixMessageBox(screen,
                Robolectric.buildAttributeSet().addAttribute(R.attr.message, "Recuerde tener su cédula a mano").build());
        assertEquals("Recuerde tener su cédula a mano", text(box, R.id.textCardTV));
        box.setText("Ubique su documento");
        assertEquals("Ubique su documento", text(box, R.id.textCardTV));
    }

    @Test
    public void stepsScreenShowsAnEmptyStepList() {
        // Started with no intent extras, the steps screen still shows its title and adds no rows
        // to stepLayout.
        EtapasActivity screen = Robolectric.buildActivity(EtapasActivity.class).setup().get();
        assertEquals("Pasos de su registro", text(screen.findViewById(R.id.tn_parent), R.id.stepsTitleTV));
        assertEquals(0, ((android.widget.LinearLayout) screen.findViewById(R.id.stepLayout)).getChildCount());
    }

    /**
     * Returns Unit.INSTANCE so that a method reference or lambda calling it fits the Kotlin
     * function type the dialog listeners take.
     */
    private Unit record(String call) {
        calls.add(call);
        return Unit.INSTANCE;
    }

    /**
     * Throws NullPointerException if no view with this id is under root, and ClassCastException if
     * that view is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
