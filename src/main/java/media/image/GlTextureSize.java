/*
 * Finds the largest texture edge the GPU accepts by building a throwaway EGL setup: the default
 * display, an OpenGL ES 2 pbuffer config, a 64 by 64 pbuffer surface and an ES 2 context, then
 * reading GL_MAX_TEXTURE_SIZE. The state is torn down before returning. The public entry point
 * turns any exception into 0, and a display with no matching config also yields 0.
 */
package media.image;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

public abstract class GlTextureSize {

    private static int queryMaxTextureSize() {
        int[] attribList;
        int[] version;
        EGLConfig[] eglConfig;
        int[] numConfigs;
        EGLConfig config;
        EGLSurface pbufferSurface;
        int[] surfaceAttribs;
        EGLContext context;
        int[] contextAttributes;
        int[] maxSize;

        int EGL_OPENGL_ES2_BIT = 4;
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        version = new int[2];

        // eglInitialize writes the major version into version[0] and the minor into version[1].
        EGL14.eglInitialize(display, version, 0, version, 1);
        attribList = new int[]{
                EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
                EGL14.EGL_LEVEL, 0,
                EGL14.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
        };
        eglConfig = new EGLConfig[1];
        numConfigs = new int[1];
        // At most one config is requested; numConfigs reports how many matched.
        EGL14.eglChooseConfig(display, attribList, 0, eglConfig, 0, eglConfig.length, numConfigs, 0);
        if(numConfigs[0] == 0) {
            EGL14.eglTerminate(display);
            return 0;
        }
        config = eglConfig[0];

        surfaceAttribs = new int[]{
                EGL14.EGL_WIDTH, 64,
                EGL14.EGL_HEIGHT, 64,
                EGL14.EGL_NONE
        };
        // A current surface is needed before GL calls, and a small offscreen pbuffer serves
        // without a window.
        pbufferSurface = EGL14.eglCreatePbufferSurface(display, config, surfaceAttribs, 0);

        contextAttributes = new int[]{
                EGL14.EGL_CONTEXT_CLIENT_VERSION,
                2,
                EGL14.EGL_NONE
        };
        context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
        // glGetIntegerv only answers once a context is current on this thread.
        EGL14.eglMakeCurrent(display, pbufferSurface, pbufferSurface, context);

        maxSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        // The context is released from the thread before the surface and context are destroyed.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, pbufferSurface);
        EGL14.eglDestroyContext(display, context);
        EGL14.eglTerminate(display);

        return maxSize[0];
    }

    public static int getMaxTextureSize() {
        try {
            return queryMaxTextureSize();
        } catch(Exception e) {
            return 0;
        }
    }
}
