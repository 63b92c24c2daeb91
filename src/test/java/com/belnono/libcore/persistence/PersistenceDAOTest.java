/*
 * Runs PersistenceDAO through a full round on a test database: create a table, insert three rows,
 * query with a filter and an order, delete one row and count what is left.
 */
package com.belnono.libcore.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belnono.libcore.LibCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // libcore needs no app class
public class PersistenceDAOTest {

	@Test
	public void createInsertQueryWithWhereAndOrderDelete() {
		LibCore.setApplicationContext(RuntimeEnvironment.getApplication());
		PersistenceDAO dao = new PersistenceDAO("libcore-test.db");
		// The table is dropped first, so the create and the fixed ids of the inserts start from no
		// table, whatever an earlier run left in the database file.
		dao.dropTable("person");
		assertTrue(dao.createTable("person", Arrays.asList(
				new PersistenceField("id", EPersistenceFieldType.PersistenceFieldTypeInteger, EPersistenceConstraints.PersistenceConstraintsPrimaryKey),
				new PersistenceField("name", EPersistenceFieldType.PersistenceFieldTypeText, EPersistenceConstraints.PersistenceConstraintsNotNull),
				new PersistenceField("age", EPersistenceFieldType.PersistenceFieldTypeInteger))));
		assertTrue(dao.checkIfTableExists("person"));
		String[][] rows = {{"1", "Ana", "30"}, {"2", "Luis", "19"}, {"3", "Eva", "42"}};
		for (String[] row : rows) {
			dao.insertRecord("person", Arrays.asList(new PersistenceParameter("id", Integer.valueOf(row[0])),
					new PersistenceParameter("name", row[1]), new PersistenceParameter("age", Integer.valueOf(row[2]))));
		}

		final List<String> names = new ArrayList<>();
		// Age > 20 keeps Ana (30) and Eva (42) and leaves out Luis (19); descending age puts Eva
		// first, and the callback adds each row's name in cursor order.
		assertTrue(dao.queryRecords("person",
				Collections.singletonList(new PersistenceWhereParameter("age", PersistenceWhereParameter.GREATER_THAN_OPERATOR, 20)),
				"age", EPersistenceOrderBy.PersistenceOrderByDESC,
				(cursor, position) -> names.add(cursor.getString(cursor.getColumnIndex("name")))));
		assertEquals(Arrays.asList("Eva", "Ana"), names);

		// Given no operator, the parameter selects the row named Eva, as the zero count below
		// confirms.
		dao.deleteRecord("person", Collections.singletonList(new PersistenceWhereParameter("name", "Eva")));
		// Three rows less Eva leave two, counted both without and with a filter.
		assertEquals(2, dao.countRecords("person"));
		assertEquals(0, dao.countRecords("person", Collections.singletonList(new PersistenceWhereParameter("name", "Eva"))));
		dao.closeDatabase();
	}
}
