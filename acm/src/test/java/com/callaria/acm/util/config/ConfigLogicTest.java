/*
 * Runs ConfigLogic through save, query by type and optional key, update and delete. Each run uses
 * a random type, so rows from other runs or other configuration cannot match.
 */
package com.callaria.acm.util.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callaria.acm.AcmContext;
import com.callaria.acm.util.config.entity.ConfigInfo;
import com.callaria.acm.util.config.logic.ConfigLogic;
import com.callaria.acm.util.config.logic.ConfigLogicManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

public class ConfigLogicTest {

	/**
	 * The results are filtered by type because a query with null criteria returns rows of every
	 * type.
	 */
	private static List<String> values(List<ConfigInfo> rows, String type) {
		List<String> values = new ArrayList<String>();
		for (ConfigInfo row : rows)
			if (type.equals(row.getType()))
				values.add(row.getKey() + "=" + row.getValue());
		return values;
	}

	@Test
	public void savesQueriesUpdatesAndDeletesValuesByTypeAndKey() {
		AcmContext.start();
		ConfigLogic logic = ConfigLogicManager.getInstance().getConfigLogic();
		String type = "test." + UUID.randomUUID();
		logic.saveConfig(new ConfigInfo(type, "b", "2"));
		logic.saveConfig(new ConfigInfo(type, "a", "1"));
		// "b" is saved first but comes back second, so the query is expected to order rows by key.
		assertEquals(Arrays.asList("a=1", "b=2"), values(logic.queryConfigs(new ConfigInfo(type, null, null), null), type));
		assertEquals(Arrays.asList("b=2"), values(logic.queryConfigs(new ConfigInfo(type, "b", null), null), type));
		assertTrue(logic.queryConfigs(new ConfigInfo(type, "c", null), null).isEmpty());
		// Null criteria return all rows, and the helper then picks out this run's type.
		assertEquals(Arrays.asList("a=1", "b=2"), values(logic.queryConfigs(null, null), type));

		logic.updateConfig(new ConfigInfo(type, "a", "one"));
		// Despite its name, queryUserIdByTypeAndKey returns the stored value for a type and key,
		// and null once the key has been deleted.
		assertEquals("one", logic.queryUserIdByTypeAndKey(new ConfigInfo(type, "a", null)));
		assertEquals("2", logic.queryUserIdByTypeAndKey(new ConfigInfo(type, "b", null)));

		logic.deleteConfig(new ConfigInfo(type, "a", null));
		assertNull(logic.queryUserIdByTypeAndKey(new ConfigInfo(type, "a", null)));
		assertEquals(Arrays.asList("b=2"), values(logic.queryConfigs(new ConfigInfo(type, null, null), null), type));
	}
}
