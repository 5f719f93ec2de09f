/*
 * Round-trips every concrete Parcelable DTO of model.dto in two ways. Each DTO goes through an
 * Intent's parcel, both empty and filled. The filled one also goes through its matching DAO's
 * serialize and create, by way of the JSON text. Classes are found by listing the compiled class
 * folder and are filled by reflection through their superclass's public one-argument setters, each
 * with its own generated value. They are compared as trees of getter values. Mismatches are
 * collected rather than thrown, so one run reports every failing DTO.
 */
package com.torrodex.sportmeeting.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.torrodex.sportmeeting.AppTestCase;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Every DTO of model/dto, filled through its setters, survives an Intent and its DAO's JSON. */
public class DtoRoundTripTest extends AppTestCase {

	/**
	 * The package prefix serves both to find the class folder and to tell DTO values from plain
	 * ones in props.
	 */
	private static final String DTO = "com.torrodex.sportmeeting.model.dto.";
	/** Their only field, the file, goes up as a multipart part (BaseFileLogic, BaseProfileLogic), never as JSON. */
	private static final List<String> NO_JSON = Arrays.asList("SendAvatarRequestDTO", "SendImageRequestDTO");
	/**
	 * The counter runs on across the whole test, so no two generated values are equal. A field
	 * written under another field's key therefore shows as a mismatch.
	 */
	private int next;

	@Test
	public void everyDtoComesBackFromAnIntentAndFromItsDaoFieldByField() throws Exception {
		List<String> failures = new ArrayList<>();
		List<Class<?>> dtos = dtos();
		// Guards against the folder listing finding nothing, which would let the loop pass without
		// checking anything.
		assertTrue(dtos.size() + " DTOs found", dtos.size() > 100);
		for (Class<?> type : dtos) {
			// newInstance needs a public no-argument constructor on every DTO.
			Object empty = type.newInstance(), filled = fill(type, true);
			for (Object dto : Arrays.asList(empty, filled)) {
				Object back = throughIntent((Parcelable) dto);
				if (!props(dto).equals(props(back))) {
					failures.add("parcel " + type.getSimpleName() + ": " + props(dto) + " != " + props(back));
				}
			}
			if (NO_JSON.contains(type.getSimpleName())) {
				continue;
			}
			// Pairs the DTO with its DAO by name, so UserSportInfoListDTO gives
			// model.dao.UserSportInfoListDAO. If there is no such DAO, Class.forName throws and
			// the test fails.
			String name = type.getSimpleName().replaceAll("DTO$", "") + "DAO";
			Object dao = Class.forName("com.torrodex.sportmeeting.model.dao." + name).getMethod("getInstance").invoke(null);
			Method serialize = dao.getClass().getMethod("serialize", type), create = dao.getClass().getMethod("create", JSONObject.class);
			// The JSON goes through its text, as the server's answer comes.
			Object json = serialize.invoke(dao, filled), back = create.invoke(dao, new JSONObject(json.toString()));
			if (!props(filled).equals(props(back))) {
				failures.add("dao " + name + ": " + json + " gave back " + serialize.invoke(dao, back));
			}
		}
		// Comparing against the empty string puts every failure line into the assertion message.
		assertEquals("", String.join("\n", failures));
	}

	/** The concrete DTOs among the compiled classes of model/dto. */
	private static List<Class<?>> dtos() throws Exception {
		// Expects the package to be a directory on the classpath, as compiled test output is, so
		// that the URI converts to a File.
		File dir = new File(DtoRoundTripTest.class.getClassLoader().getResource(DTO.replace('.', '/')).toURI());
		List<Class<?>> out = new ArrayList<>();
		for (String file : dir.list()) {
			// Inner classes (names with $) and files that are not classes map to Object, which the
			// Parcelable check then drops.
			Class<?> type = file.endsWith(".class") && !file.contains("$") ? Class.forName(DTO + file.replace(".class", "")) : Object.class;
			if (Parcelable.class.isAssignableFrom(type) && !Modifier.isAbstract(type.getModifiers())) {
				out.add(type);
			}
		}
		// dir.list gives no set order, so the list is sorted by name to keep runs and failure
		// reports stable.
		Collections.sort(out, (a, b) -> a.getName().compareTo(b.getName()));
		return out;
	}

	/** The setters of the DTO's base, which holds the fields it parcels and its DAO maps. */
	private static List<Method> setters(Class<?> type) {
		List<Method> out = new ArrayList<>();
		// Only the direct superclass's own declared methods are read. Setters declared on the DTO
		// itself or higher up are neither filled nor compared.
		for (Method method : type.getSuperclass().getDeclaredMethods()) {
			if (method.getName().startsWith("set") && method.getParameterCount() == 1 && Modifier.isPublic(method.getModifiers())) {
				out.add(method);
			}
		}
		return out;
	}

	/** A DTO with every field set to a value of its own; nested DTOs get only their plain fields. */
	private Object fill(Class<?> type, boolean nest) throws Exception {
		Object dto = type.newInstance();
		for (Method setter : setters(type)) {
			Object value = value(setter.getGenericParameterTypes()[0], nest);
			if (value != null) {
				setter.invoke(dto, value);
			}
		}
		return dto;
	}

	private Object value(Type type, boolean nest) throws Exception {
		// The counter is bumped before any type check, so lists use numbers too. With the counter
		// at k, a List<String> takes k for itself and its items become "s(k+1)" and "s(k+2)".
		int n = ++next;
		if (type instanceof ParameterizedType) {
			Type item = ((ParameterizedType) type).getActualTypeArguments()[0];
			// Two items make both order and count matter. When nest is false, a DTO item yields
			// null, which selects the empty list.
			Object first = value(item, nest), second = value(item, nest);
			// A nested DTO's lists of DTOs are empty, as its DAO reads them when the server leaves them out.
			return first == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(first, second));
		}
		if (type == String.class) return "s" + n;
		if (type == Integer.class) return n;
		if (type == Long.class) return 1000L + n;
		if (type == Double.class) return n + 0.5;
		// Consecutive Boolean fields get alternating values, so a swap between two of them shows
		// up.
		if (type == Boolean.class) return n % 2 == 0;
		if (type == File.class) return new File("f" + n);
		// Any other type is treated as a DTO class. It is filled one level deep when nest is true;
		// otherwise it stays null, which fill skips.
		return nest ? fill((Class<?>) type, false) : null;
	}

	private static Object throughIntent(Parcelable dto) {
		Parcel parcel = Parcel.obtain();
		// The DTO travels as an Intent extra inside the Intent's Bundle, not as a Parcelable
		// written on its own.
		new Intent().putExtra("dto", dto).writeToParcel(parcel, 0);
		// Rewinds the parcel before reading; otherwise createFromParcel would start at the end of
		// the written data.
		parcel.setDataPosition(0);
		Intent intent = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		// Without the DTO's class loader, the unparcelled Bundle could not resolve the DTO class
		// to read it back.
		intent.setExtrasClassLoader(dto.getClass().getClassLoader());
		return intent.getParcelableExtra("dto");
	}

	/** The DTO as its getters give it, nested DTOs and lists unfolded. */
	private static Object props(Object value) throws Exception {
		if (value instanceof List) {
			List<Object> out = new ArrayList<>();
			for (Object item : (List<?>) value) {
				out.add(props(item));
			}
			return out;
		}
		// Values that are not DTOs, null included, are returned as they are and compared with
		// their own equals.
		if (value == null || !value.getClass().getName().startsWith(DTO)) {
			return value;
		}
		// A TreeMap sorts the property names, so two maps compare and print in the same order.
		Map<String, Object> out = new TreeMap<>();
		for (Method setter : setters(value.getClass())) {
			// Strips "set" to get the property name and reads it back through the matching getter.
			// A setter with no get-prefixed getter makes getMethod throw.
			String name = setter.getName().substring(3);
			out.put(name, props(value.getClass().getMethod("get" + name).invoke(value)));
		}
		return out;
	}
}
