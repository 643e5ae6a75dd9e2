/*
 * Checks that Robolectric's application is MApplication. It also checks that its onCreate has set
 * up the ImageLoader singleton and given MessageActions a receive action that ends in the package
 * name.
 */
package com.fendavik.doctorclient;

import static org.junit.Assert.assertTrue;

import com.fendavik.support.broadcast.MessageActions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts: the manifest's application runs its onCreate set-up. */
@RunWith(RobolectricTestRunner.class)
public class MApplicationTest {

    @Test
    public void onCreateSetsUpChatImagesAndNotifications() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MApplication);
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(MessageActions.receiveAction.endsWith("com.fendavik.doctorclient"));
    }
}
