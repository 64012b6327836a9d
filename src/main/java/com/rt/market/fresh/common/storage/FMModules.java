/*
 * Restricts the Realm schema to the SearchHistory class.
 */
package com.rt.market.fresh.common.storage;

import com.rt.market.fresh.search.data.model.SearchHistory;

import io.realm.annotations.RealmModule;

@RealmModule(classes = {SearchHistory.class})
public class FMModules {

}
