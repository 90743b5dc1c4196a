/*
 * A small replacement for db4o, which no registry here serves: only what DataBase calls.
 * Keeps the stored objects in storage order and writes them to its file with XStream on commit.
 */
package com.db4o;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.AnyTypePermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ObjectContainer {

	private final File file;
	private final XStream xstream = new XStream();
	private List<Object> objects = new ArrayList<Object>();

	@SuppressWarnings("unchecked")
	ObjectContainer(File file) {
		this.file = file;
		xstream.addPermission(AnyTypePermission.ANY);
		if (file.isFile()) {
			objects = (List<Object>) xstream.fromXML(file);
		}
	}

	/**
	 * An object this container already holds is updated in place, not added again.
	 */
	public void store(Object object) {
		if (indexOf(object) < 0) {
			objects.add(object);
		}
	}

	public void delete(Object object) {
		int index = indexOf(object);
		if (index >= 0) {
			objects.remove(index);
		}
	}

	/**
	 * The stored objects of the template's class whose fields equal the template's non-default
	 * fields; a plain Object matches everything.
	 */
	public <T> ObjectSet<T> queryByExample(Object template) {
		List<T> found = new ArrayList<T>();
		for (Object object : objects) {
			if (matches(template, object)) {
				@SuppressWarnings("unchecked")
				T item = (T) object;
				found.add(item);
			}
		}
		return new ObjectSet<T>(found);
	}

	public void commit() {
		File parent = file.getAbsoluteFile().getParentFile();
		parent.mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				xstream.toXML(objects, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot write " + file, e);
		}
	}

	/**
	 * After close, this container keeps working on an empty list, unlike db4o, where calls on a
	 * closed container throw DatabaseClosedException.
	 */
	public void close() {
		commit();
		objects = new ArrayList<Object>();
	}

	private int indexOf(Object object) {
		for (int i = 0; i < objects.size(); i++) {
			if (objects.get(i) == object) {
				return i;
			}
		}
		return -1;
	}

	private static boolean matches(Object template, Object object) {
		if (!template.getClass().isInstance(object)) {
			return false;
		}
		try {
			for (Class<?> type = template.getClass(); type != Object.class; type = type.getSuperclass()) {
				for (Field field : type.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
						continue;
					}
					field.setAccessible(true);
					Object value = field.get(template);
					if (!isDefault(value) && !value.equals(field.get(object))) {
						return false;
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	private static boolean isDefault(Object value) {
		return value == null || Boolean.FALSE.equals(value) || Character.valueOf('\0').equals(value)
				|| (value instanceof Number && ((Number) value).doubleValue() == 0);
	}
}
