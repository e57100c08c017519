package com.lanneria.android.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanneria.android.client.controller.session.polls.Inquiry;
import com.lanneria.android.client.soap.documents.dto.DocumentResourceDto;
import com.lanneria.android.client.ui.fragment.video.documents.DocumentListCardFragment;
import com.lanneria.android.client.ui.fragment.video.polls.InquiryListCardFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cards the video screen opens: the poll list and the document picker.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCardsTest {

    @Test
    public void pollListShowsThePollsOfTheIntentAndBackClosesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InquiryActivity.class);
        intent.putExtra("extra_inquiry_array", new Inquiry[0]);
        InquiryActivity activity = Robolectric.buildActivity(InquiryActivity.class, intent).setup().get();
        CardActivityTest.idle();
        assertTrue(activity.getTopFragment() instanceof InquiryListCardFragment);
        assertEquals("Polls", activity.getTitle().toString());

        activity.onBackPressed();
        CardActivityTest.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openedDocumentIsTheResultOfThePicker() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class);
        intent.putExtra("extra_root_directory_id", "folder-1");
        DocumentActivity activity = Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
        CardActivityTest.idle();
        assertEquals("folder-1", activity.getTopFragment().getArguments()
                .getString(DocumentListCardFragment.EXTRA_ROOT_DIRECTORY_ID));

        DocumentResourceDto document = new DocumentResourceDto();
        document.mName = "slides.pdf";
        activity.onOpenDocument(document);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        DocumentResourceDto result = (DocumentResourceDto) shadowOf(activity).getResultIntent().getSerializableExtra("extra_document");
        assertEquals("slides.pdf", result.mName);
    }
}
