package com.obbelia.android;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helper class designed to ensure that changes made via Android SharedPreferences are
 * applied asynchronously if possible, and synchronously otherwise.
 */
public final class EditorCompat {

  private static final Method applyMethod = findApplyMethod();

  private static Method findApplyMethod() {
    try {
      Class cls = SharedPreferences.Editor.class;
      return cls.getMethod("apply");
    } catch (NoSuchMethodException ignored) {
      // fall through
    }
    return null;
  }

  /**
   * Uses apply if available and falls back to commit if not
   *
   * @param editor {@link SharedPreferences.Editor} to apply changes for
   */
  public static void applyChanges(SharedPreferences.Editor editor) {
    if (applyMethod != null) {
      try {
        applyMethod.invoke(editor);
        return;
      } catch (InvocationTargetException ignored) {
        // fall through
      } catch (IllegalAccessException ignored) {
        // fall through
      }
    }
    editor.commit();
  }

}
