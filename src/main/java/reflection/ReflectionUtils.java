/*
 * Wraps Java reflection so callers can look up classes, read and write fields, and call methods by
 * name, including non-public ones. Reflection failures become ReflectionException with the member
 * and class named in the message. Class-name lookups share one cache. Method helpers either take
 * explicit parameter types or derive them from the arguments' runtime classes, and that choice
 * decides which overload is found.
 */
package reflection;

import android.util.Pair;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ReflectionUtils {

	// Cache of classes already resolved by name
	private static Map<String, Class> classMap = Collections.synchronizedMap(new HashMap<>());

	/**
	 * Looks only at methods declared by the object's exact class, not inherited ones, and
	 * setAccessible lets private methods run; an exception thrown inside the target arrives as
	 * InvocationTargetException and is rewrapped with it as cause.
	 */
	private static Object invokeDeclaredMethod(Object object, String methodName, Class[] types, Object[] params)
			throws ReflectionException {
		try {
			Method method = object.getClass().getDeclaredMethod(methodName, types);
			method.setAccessible(true);
			return method.invoke(object, params);
		} catch (NoSuchMethodException e) {
			throw new ReflectionException("There is no such " + methodName + " method in " + object.getClass().getCanonicalName());
		} catch (InvocationTargetException e) {
			throw new ReflectionException(
					"Exception happend in " + methodName + " method in " + object.getClass().getCanonicalName() + ". " + e.getMessage(), e);
		} catch (IllegalAccessException e) {
			throw new ReflectionException(
					"Cannot get access to " + methodName + " method in " + object.getClass().getCanonicalName() + ". " + e.getMessage(), e);
		}
	}

	/**
	 * Matches by name alone, taking the first declared method with that name whatever its
	 * parameter types; with overloads the pick follows getDeclaredMethods order, which Java does
	 * not specify.
	 */
	public static Object callFirstMethod(Object object, String methodName, Object... params) throws ReflectionException {
		try {
			for (Method method : object.getClass().getDeclaredMethods()) {
				if (method.getName().equals(methodName)) {
					method.setAccessible(true);
					return method.invoke(object, params);
				}
			}

			throw new ReflectionException("There is no such " + methodName + " method in " + object.getClass().getCanonicalName());
		} catch (InvocationTargetException e) {
			throw new ReflectionException(
					"Exception happend in " + methodName + " method in " + object.getClass().getCanonicalName() + ". " + e.getMessage(), e);
		} catch (IllegalAccessException e) {
			throw new ReflectionException(
					"Cannot get access to " + methodName + " method in " + object.getClass().getCanonicalName() + ". " + e.getMessage(), e);
		}
	}

	/**
	 * Explicit types reach primitive or interface parameters, for example a Pair of int.class and
	 * 5 finds a method taking int; Pair arguments select this overload over the Object one because
	 * it is more specific.
	 */
	public static Object callMethod(Object object, String methodName, Pair<Class, Object>... params) throws ReflectionException {
		Class[] types = null;
		Object[] parameters = null;

		if (params != null) {
			types = new Class[params.length];
			parameters = new Object[params.length];

			for (int i = 0; i < params.length; i++) {
				Pair<Class, Object> pair = params[i];
				types[i] = pair.first;
				parameters[i] = pair.second;
			}
		}

		return invokeDeclaredMethod(object, methodName, types, parameters);
	}

	/**
	 * Types are the arguments' runtime classes, so 5 is looked up as Integer, not int, and a null
	 * argument throws NullPointerException before the lookup.
	 */
	public static Object callStaticMethod(Class clazz, String methodName, Object... params) throws ReflectionException {
		Class[] types = null;
		if (params != null) {
			types = new Class[params.length];
			for (int i = 0; i < params.length; i++) {
				types[i] = params[i].getClass();
			}
		}

		try {
			Method method = clazz.getDeclaredMethod(methodName, types);
			method.setAccessible(true);
			return method.invoke(null, params);
		} catch (NoSuchMethodException e) {
			throw new ReflectionException("There is no such " + methodName + " method in " + clazz.getCanonicalName());
		} catch (InvocationTargetException e) {
			throw new ReflectionException(
					"Exception happend in " + methodName + " method in " + clazz.getCanonicalName() + ". " + e.getMessage(), e);
		} catch (IllegalAccessException e) {
			throw new ReflectionException(
					"Cannot get access to " + methodName + " method in " + clazz.getCanonicalName() + ". " + e.getMessage(), e);
		}
	}

	/**
	 * Returns the cached class when present, otherwise loads it with Class.forName and caches it;
	 * two threads missing at once may both load it, and the later put overwrites.
	 */
	public static Class getClassForName(String className) throws ReflectionException {
		try {

			if (classMap.containsKey(className)) {
				Class c = classMap.get(className);
				if (c != null) {
					return c;
				}
			}

			Class c = Class.forName(className);
			classMap.put(className, c);

			return c;
		} catch (ClassNotFoundException e) {
			throw new ReflectionException("Cannot find class " + className, e);
		}
	}

	/**
	 * Reads an instance field declared in the object's class or any superclass, private ones
	 * included.
	 */
	public static Object getFieldValue(Object object, String fieldName) throws ReflectionException {
        final Field first = getFirstPrivateField(object.getClass(), fieldName);
        return getFieldValue(object, first);
	}

	/**
	 * Searches the given class, then each superclass, so a subclass field hides one of the same
	 * name higher up. Any declared field matches regardless of modifiers and is made accessible.
	 * The loop ends when getSuperclass returns null above Object.
	 */
	public static Field getFirstPrivateField(Class clazz, String fieldName) throws ReflectionException {
		Class currentClass = clazz;

		// Walk up the class hierarchy until the field is found
		while(currentClass != null) {
            try {
                final Field declaredField = currentClass.getDeclaredField(fieldName);
                declaredField.setAccessible(true);
                return declaredField;
            } catch (NoSuchFieldException e) {
                currentClass = currentClass.getSuperclass();
            }
        }

		throw new ReflectionException("Cannot find private field " + fieldName + " in class " + clazz.getCanonicalName());
    }

	public static Object getStaticField(String className, String fieldName) throws ReflectionException {
		Class c = getClassForName(className);

		return getStaticField(c, fieldName);
	}

	/**
	 * Does not call setAccessible, so the Field must already be accessible or a
	 * ReflectionException results.
	 */
	public static void setFieldValue(Object object, Field field, Object value) throws ReflectionException {
		try {
			field.set(object, value);
		} catch (IllegalAccessException e) {
			throw new ReflectionException("Cannot set field value " + field + ", on object " + object.getClass().getCanonicalName(), e);
		}
	}

	/**
	 * Pass null as object to read a static field.
	 */
	public static Object getFieldValue(Object object, Field field) throws ReflectionException {
		try {
			return field.get(object);
		} catch (IllegalAccessException e) {
			throw new ReflectionException("Cannot get field value " + field + ", on object " + object.getClass().getCanonicalName(), e);
		}
	}

	/**
	 * getField sees only public fields, inherited ones included, and null as the object reads the
	 * static value.
	 */
	public static Object getStaticField(Class clazz, String fieldName) throws ReflectionException {
		try {
			Field f = clazz.getField(fieldName);
			return getFieldValue(null, f);
		} catch (NoSuchFieldException e) {
			throw new ReflectionException("Cannot get field " + fieldName + " from class " + clazz, e);
		}
	}

	/**
	 * Unlike reading by name, getField here sees only public fields, so a private field gives a
	 * ReflectionException even though setAccessible is called.
	 */
	public static void setFieldValue(Object object, String fieldName, Object value) throws ReflectionException {
		try {
			Field f = object.getClass().getField(fieldName);
			f.setAccessible(true);

			setFieldValue(object, f, value);
		} catch (NoSuchFieldException e) {
			throw new ReflectionException("Cannot find field  " + fieldName + ", on object " + object.getClass().getCanonicalName(),
					e);
		}
	}

	/**
	 * Types come from the arguments' runtime classes, so callMethod(obj, "setSize", 5) looks for
	 * setSize(Integer), not setSize(int); use the Pair overload for primitives.
	 */
	public static Object callMethod(Object object, String methodName, Object... params) throws ReflectionException {
		Class[] types = null;
		if (params != null) {
			types = new Class[params.length];
			for (int i = 0; i < params.length; i++) {
				types[i] = params[i].getClass();
			}
		}

		return invokeDeclaredMethod(object, methodName, types, params);
	}

	public static Object callStaticMethod(String className, String methodName, Object... params) throws ReflectionException {
		Class clazz = getClassForName(className);
		return callStaticMethod(clazz, methodName, params);
	}
}
