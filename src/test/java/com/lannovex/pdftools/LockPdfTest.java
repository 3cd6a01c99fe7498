/*
 * Drives the Lock PDF and Unlock PDF tools from the home grid. Both tools open the same Lock_pdf
 * activity, reached through positions 4 and 5. Each test picks a file, types the password fields
 * and presses the one lock button, then idles so the tool's work can finish. It then reads the
 * output with iText. The output keeps the source name inside a LockPDF or UnlockPDF folder. The
 * private helper builds an already locked input the same way the Lock screen does.
 */
package com.lannovex.pdftools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.widget.EditText;

import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;
import com.lannovex.pdftools.Activity.Lock_pdf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LockPdfTest {

    @Before
    public void setUp() {
        Flow.inlineTasks();
    }

    @Test
    public void locksWithTypedPasswordAndOpensLockTab() throws Exception {
        File source = Flow.makePdf("secret.pdf", "S1", "S2");
        // Position 4 in the home grid is "Lock PDF".
        Activity lock = Flow.openTool(Flow.home(), 4);
        assertEquals(Lock_pdf.class, lock.getClass());

        Flow.pick(lock, source);
        ((EditText) lock.findViewById(R.id.pass_edittext)).setText("pw1");
        ((EditText) lock.findViewById(R.id.rpass_edittext)).setText("pw1");
        // The lock button is clicked only after both password fields hold the same text.
        lock.findViewById(R.id.lockButton).performClick();
        Flow.idle();

        // The output keeps the source's file name inside the LockPDF folder.
        File out = new File(Flow.folder("LockPDF"), "secret.pdf");
        // Opening without a password must throw BadPasswordException; reaching fail means the file
        // was written unencrypted.
        try {
            new PdfReader(out.getPath());
            fail("opened without the password");
        } catch (BadPasswordException expected) {
        }
        // With the user password the file opens again and still holds both page texts in order.
        assertEquals(Arrays.asList("S1", "S2"), Flow.pages(out, "pw1".getBytes()));
        Flow.assertOpenedTabLists(lock, 4, "secret.pdf");
    }

    @Test
    public void unlocksWithRightPasswordAndOpensUnlockTab() throws Exception {
        File source = lockedPdf("guarded.pdf", "pw2", "G1", "G2");
        // Position 5, "Unlock PDF", opens the same Lock_pdf class; only the repeat-password field
        // is left untouched.
        Activity unlock = Flow.openTool(Flow.home(), 5);
        assertEquals(Lock_pdf.class, unlock.getClass());

        Flow.pick(unlock, source);
        ((EditText) unlock.findViewById(R.id.pass_edittext)).setText("pw2");
        unlock.findViewById(R.id.lockButton).performClick();
        Flow.idle();

        // The unlocked copy goes to UnlockPDF under the source's name.
        File out = new File(Flow.folder("UnlockPDF"), "guarded.pdf");
        PdfReader reader = new PdfReader(out.getPath());
        assertFalse(reader.isEncrypted());
        reader.close();
        assertEquals(Arrays.asList("G1", "G2"), Flow.pages(out));
        Flow.assertOpenedTabLists(unlock, 5, "guarded.pdf");

        // The second run picks the unlocked output itself, which already sits at the target path.
        // After the click, the file must still hold both pages.
        Activity again = Flow.openTool(Flow.home(), 5);
        Flow.pick(again, out);
        ((EditText) again.findViewById(R.id.pass_edittext)).setText("pw2");
        again.findViewById(R.id.lockButton).performClick();
        assertEquals(Arrays.asList("G1", "G2"), Flow.pages(out));
    }

    @Test
    public void refusesMismatchedEmptyAndWrongPasswords() throws Exception {
        File plain = Flow.makePdf("plain.pdf", "P1");
        Activity lock = Flow.openTool(Flow.home(), 4);
        Flow.pick(lock, plain);
        EditText pass = lock.findViewById(R.id.pass_edittext);
        EditText rpass = lock.findViewById(R.id.rpass_edittext);
        // Mismatched fields are refused first, with their own message, before the empty case is
        // tried.
        pass.setText("one");
        rpass.setText("two");
        lock.findViewById(R.id.lockButton).performClick();
        assertEquals("Password must be same", ShadowToast.getTextOfLatestToast());
        pass.setText("");
        rpass.setText("");
        lock.findViewById(R.id.lockButton).performClick();
        assertEquals("Please Enter Password for PDF", ShadowToast.getTextOfLatestToast());
        // Neither refusal may leave a file behind.
        assertFalse(new File(Flow.folder("LockPDF"), "plain.pdf").exists());

        // Locked with "right", so typing "wrong" below must fail.
        File locked = lockedPdf("closed.pdf", "right", "C1");
        Activity unlock = Flow.openTool(Flow.home(), 5);
        Flow.pick(unlock, locked);
        ((EditText) unlock.findViewById(R.id.pass_edittext)).setText("wrong");
        unlock.findViewById(R.id.lockButton).performClick();
        assertEquals("Password does not match", ShadowToast.getTextOfLatestToast());
        // A wrong password writes no output file.
        assertFalse(new File(Flow.folder("UnlockPDF"), "closed.pdf").exists());
    }

    /** A PDF locked as the Lock screen does it: same user and owner password, AES-128. */
    private static File lockedPdf(String name, String password, String... pageTexts) throws Exception {
        // The unencrypted copy gets a "plain-" prefix so it does not share a path with the locked
        // file written next to it in storage.
        File plain = Flow.makePdf("plain-" + name, pageTexts);
        File locked = new File(Flow.storage(), name);
        PdfStamper stamper = new PdfStamper(new PdfReader(plain.getPath()), new FileOutputStream(locked));
        // User and owner password are the same bytes, printing is the only permission granted, and
        // metadata stays unencrypted. Page text therefore still needs the password.
        stamper.setEncryption(password.getBytes(), password.getBytes(), PdfWriter.ALLOW_PRINTING, PdfWriter.ENCRYPTION_AES_128 | PdfWriter.DO_NOT_ENCRYPT_METADATA);
        // Closing the stamper finishes writing the encrypted file; the file is incomplete until
        // then.
        stamper.close();
        return locked;
    }
}
