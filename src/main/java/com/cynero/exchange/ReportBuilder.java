/*
 * Collects the parameters of one report in a map through chained setters. Each setter stores one
 * key and returns this, so a later call on the same key, directly or through an alias, overwrites
 * the earlier value. build passes the map to ReportSender.create only if the promoter key was set;
 * otherwise it returns null.
 */
package com.cynero.exchange;

import android.content.Context;

import com.cynero.model.AdItem;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Gathers the params of one report. Callers speak two vocabularies: action/event type, report
 * type/type, source/source type and promoters/ads/items each set the same param.
 */
public final class ReportBuilder {
	private Context context;
	/**
	 * Numbers are stored as Integer objects and the ad ids as JSON text, at most one value per
	 * key.
	 */
	private Map params = new HashMap();

	public ReportBuilder(Context context) {
		this.context = context;
	}

	public ReportBuilder setActionType(int actionType) {
		params.put("action_type", Integer.valueOf(actionType));
		return this;
	}

	public ReportBuilder setAction(int action) {
		return setActionType(action);
	}

	public ReportBuilder setEventType(int eventType) {
		return setActionType(eventType);
	}

	public ReportBuilder setReportType(int reportType) {
		params.put("report_type", Integer.valueOf(reportType));
		return this;
	}

	public ReportBuilder setType(int type) {
		return setReportType(type);
	}

	public ReportBuilder setSource(int source) {
		params.put("source", Integer.valueOf(source));
		return this;
	}

	public ReportBuilder setSourceType(int sourceType) {
		return setSource(sourceType);
	}

	// The ads reported, sent as a JSON array of their ids.
	public ReportBuilder setPromoters(List ads) {
		// Ids are kept in list order: ads 101 and 102 give "[101,102]". An empty list gives "[]",
		// which still sets the promoter key and so still satisfies build. Elements that are not
		// AdItem throw ClassCastException.
		JSONArray ids = new JSONArray();
		for (Object ad : ads) {
			ids.put(((AdItem) ad).id);
		}
		params.put("promoter", ids.toString());
		return this;
	}

	public ReportBuilder setPromoters(AdItem[] ads) {
		// Arrays.asList wraps the array without copying it, then the list version does the work.
		return setPromoters(Arrays.asList(ads));
	}

	public ReportBuilder setAds(List ads) {
		return setPromoters(ads);
	}

	public ReportBuilder setItems(List items) {
		return setPromoters(items);
	}

	public ReportBuilder setReason(int reason) {
		params.put("reason", Integer.valueOf(reason));
		return this;
	}

	public ReportBuilder setLevel(int level) {
		params.put("level", Integer.valueOf(level));
		return this;
	}

	public ReportBuilder setMode(int mode) {
		params.put("mode", Integer.valueOf(mode));
		return this;
	}

	public ReportBuilder setPosition(int position) {
		params.put("position", Integer.valueOf(position));
		return this;
	}

	public ReportBuilder setSlotId(String slotId) {
		params.put("slot_id", slotId);
		return this;
	}

	public ReportBuilder setSid(String sid) {
		params.put("sid", sid);
		return this;
	}

	// A sender for the report; null when it names no ad.
	public ReportSender build() {
		// Only promoter is required; action, type and source may all be missing.
		if (!params.containsKey("promoter")) {
			return null;
		}
		return ReportSender.create(context, params);
	}
}
