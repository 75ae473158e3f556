package stubs.shadow;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.elveza.android.util.BSPatch;

import io.sigpipe.jbsdiff.ui.FileUI;

/**
 * Stands in for: the native bspatch library (libbspatch) behind com.elveza.android.util.BSPatch, which is
 * not here. A Robolectric shadow of BSPatch, registered in src/test/resources/robolectric.properties: the
 * class loads without System.loadLibrary, and bspatch applies the classic bsdiff patch with io.sigpipe:jbsdiff.
 */
@Implements(BSPatch.class)
public class ShadowBSPatch {

	/** replaces BSPatch's static block, which loads the native library */
	public static void __staticInitializer__() {
	}

	/** Writes oldfile patched by patch to newfile; true if that worked, false for a missing file or a bad patch. */
	@Implementation
	protected static boolean bspatch(String oldfile, String newfile, String patch) {
		try {
			FileUI.patch(new File(oldfile), new File(newfile), new File(patch));
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
