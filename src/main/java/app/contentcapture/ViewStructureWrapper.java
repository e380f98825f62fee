/*
 * Wraps a ViewStructure and forwards each setter and getExtras to it through a nested static
 * helper. ViewContentCaptureSession.newVirtualViewStructure creates instances with of(), and
 * getViewStructure hands the filled structure back for notifyViewAppeared. No method here checks
 * the API level; each only casts the stored structure and forwards the call.
 */
package app.contentcapture;

import android.os.Bundle;
import android.view.ViewStructure;

public class ViewStructureWrapper {

    /**
     * One static method per forwarded ViewStructure call, each passing its arguments through
     * unchanged.
     */
    private abstract static class ViewStructureCalls {

        static void setDimens(ViewStructure viewStructure, int left, int top, int scrollX, int scrollY, int width, int height) {
            viewStructure.setDimens(left, top, scrollX, scrollY, width, height);
        }

        static void setContentDescription(ViewStructure viewStructure, CharSequence text) {
            viewStructure.setContentDescription(text);
        }

        static void setText(ViewStructure viewStructure, CharSequence text) {
            viewStructure.setText(text);
        }

        static void setTextStyle(ViewStructure viewStructure, float size, int fgColor, int bgColor, int style) {
            viewStructure.setTextStyle(size, fgColor, bgColor, style);
        }

        static void setId(ViewStructure viewStructure, int id, String packageName, String typeName, String entryName) {
            viewStructure.setId(id, packageName, typeName, entryName);
        }

        static void setClassName(ViewStructure viewStructure, String className) {
            viewStructure.setClassName(className);
        }

        static Bundle getExtras(ViewStructure viewStructure) {
            return viewStructure.getExtras();
        }

    }

    /**
     * Typed as Object and cast back to ViewStructure at each call.
     */
    private final Object structure;

    private ViewStructureWrapper(ViewStructure structure) {
        this.structure = structure;
    }

    /**
     * Returns the structure's own extras Bundle, so keys put into it are set on the structure
     * itself.
     */
    public Bundle getExtras() {
        return ViewStructureCalls.getExtras((ViewStructure) structure);
    }

    public void setClassName(String name) {
        ViewStructureCalls.setClassName((ViewStructure) structure, name);
    }

    public void setText(CharSequence text) {
        ViewStructureCalls.setText((ViewStructure) structure, text);
    }

    public void setContentDescription(CharSequence text) {
        ViewStructureCalls.setContentDescription((ViewStructure) structure, text);
    }

    /**
     * id is the numeric view id; packageName, typeName and entryName are the parts of its resource
     * name.
     */
    public void setId(int id, String packageName, String typeName, String entryName) {
        ViewStructureCalls.setId((ViewStructure) structure, id, packageName, typeName, entryName);
    }

    public void setTextStyle(float size, int fgColor, int bgColor, int style) {
        ViewStructureCalls.setTextStyle((ViewStructure) structure, size, fgColor, bgColor, style);
    }

    /**
     * left and top place the child within its parent, scrollX and scrollY give its scroll offset,
     * and width and height give its size, all in pixels.
     */
    public void setDimens(int left, int top, int scrollX, int scrollY, int width, int height) {
        ViewStructureCalls.setDimens((ViewStructure) structure, left, top, scrollX, scrollY, width, height);
    }

    public static ViewStructureWrapper of(ViewStructure structure) {
        return new ViewStructureWrapper(structure);
    }

    public ViewStructure getViewStructure() {
        return (ViewStructure) structure;
    }

}
