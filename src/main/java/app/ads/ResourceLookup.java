/*
 * Looks up resource ids by name at run time, using reflection on the app's generated R$id,
 * R$layout, R$drawable and R$style classes. Each finder loads its class once and keeps it in a
 * static field. If the load fails the field stays null, and the next call tries again. A missing
 * class or field is printed and yields 0, which is never a valid resource id, so callers must
 * treat 0 as not found. The Context argument is not used by any lookup.
 */
package app.ads;

import android.content.Context;

import com.smartads.plugin.GameApplication;

import java.lang.reflect.Field;

public class ResourceLookup {
	static Class<?> idClass;
	static Class<?> layoutClass;
	static Class<?> drawableClass;
	static Class<?> styleClass;
	
	/**
	 * Evaluated when the class is first initialized, so GameApplication.getInstance() must already
	 * return the application before any lookup runs.
	 */
	public static String packageName = GameApplication.getInstance().getPackageName();
	public static int findIdResource(Context ctx, String name) {
		if (idClass == null) {
			try {
				idClass = Class.forName(packageName + ".R$id");
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		int id = 0;
		if (idClass != null) {
			try {
				Field idField = idClass.getField(name);
				// The receiver argument is ignored for static fields, so passing the Class object
				// works.
				id = idField.getInt(idClass);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		return id;

	}
	public static int findLayoutResource(Context ctx, String name) {
		if (layoutClass == null) {
			try {
				layoutClass = Class.forName(packageName + ".R$layout");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int id = 0;
		if (layoutClass != null) {
			try {
				Field layoutField = layoutClass.getField(name);
				id = layoutField.getInt(layoutClass);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		return id;
	}
	public static int findDrawableResource(Context ctx, String name) {
		if (drawableClass == null) {
			try {
				drawableClass = Class.forName(packageName + ".R$drawable");
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		int id = 0;
		if (drawableClass != null) {
			try {
				Field idField = drawableClass.getField(name);
				id = idField.getInt(drawableClass);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return id;
	}
	public static int findStyleResource(Context ctx, String name) {
		if (styleClass == null) {
			try {
				styleClass = Class.forName(packageName + ".R$style");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int id = 0;
		if (styleClass != null) {
			try {
				Field styleField = styleClass.getField(name);
				id = styleField.getInt(styleClass);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		return id;
	}
}
