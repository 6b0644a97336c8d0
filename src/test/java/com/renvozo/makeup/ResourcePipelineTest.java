/*
 * Checks that library resource ids resolve through the app's resources. The webview library's
 * saving string must have the expected text, and the arkernelinterface module's app_name must
 * resolve to the same text as the app's own app_name.
 */
package com.renvozo.makeup;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void pinnedWebviewStringResolvesThroughAppResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Saving…", context.getString(com.renvozo.webview.R.string.meitu_webview_saving));
        assertEquals(context.getString(R.string.app_name),
                context.getString(com.renvozo.arkernelinterface.R.string.app_name));
    }
}
