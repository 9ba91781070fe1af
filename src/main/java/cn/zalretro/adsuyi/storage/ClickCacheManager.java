package cn.zalretro.adsuyi.storage;

import android.content.ContentValues;
import android.database.Cursor;

import cn.zalretro.adsuyi.internal.util.ConfigGate;
import cn.zalretro.adsuyi.internal.util.DateUtils;
import cn.zalretro.adsuyi.ad.data.ADSuyiPosId;
import cn.zalretro.adsuyi.monitor.PosIdManager;
import cn.zalretro.adsuyi.internal.storage.model.ClickRecord;
import cn.zalretro.adsuyi.internal.storage.callback.QueryCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点击数据缓存管理类
 * 用于记录每个广告位id的点击日期
 */

public class ClickCacheManager {

    private static ClickCacheManager instance;
    private String currentDate;
    private int clickLimit;
    private boolean recordsLoaded;
    private Map<String, ClickRecord> records = new HashMap<>();

    public static ClickCacheManager getInstance() {
        if (instance == null) {
            synchronized (ClickCacheManager.class) {
                if (instance == null) {
                    instance = new ClickCacheManager();
                }
            }
        }
        return instance;
    }

    private ClickCacheManager() {
        currentDate = DateUtils.getCurrentDate();
    }

    public void setClickLimit(int clickLimit) {
        this.clickLimit = clickLimit;
    }

    /**
     * 是否需要上报该广告位的点击
     * @param posId 广告位id
     */
    public boolean needsReport(String posId) {
        ADSuyiPosId adSuyiPosId = PosIdManager.getInstance().findPosId(posId);
        return needsReport(adSuyiPosId);
    }

    public boolean needsReport(ADSuyiPosId adSuyiPosId) {
        boolean needReport = false;
        currentDate = DateUtils.getCurrentDate();
        if(adSuyiPosId != null && !adSuyiPosId.isLocalData() && adSuyiPosId.needClick()) {
            if(ConfigGate.allowClick(clickLimit)) {
                ClickRecord clickRecord = records.get(adSuyiPosId.getPosId());
                if(clickRecord == null) {
                    clickRecord = new ClickRecord(adSuyiPosId.getPosId());
                    records.put(adSuyiPosId.getPosId(), clickRecord);
                }
                if(currentDate != null && !currentDate.equals(clickRecord.getFreDate())) {
                    needReport = true;
                }
            }
        }
        return needReport;
    }

    /**
     * 加载点击缓存数据
     * @param adSuyiPosId 广告位id
     */
    public void loadClickRecords(ADSuyiPosId adSuyiPosId) {
        if(adSuyiPosId == null || !adSuyiPosId.needClick()) {
            return;
        }
        // 只从数据库加载一次
        if(recordsLoaded) {
            return;
        }
        recordsLoaded = true;
        DatabaseManager.getInstance().query("sp_click", null, null, null, new QueryCallback() {
            @Override
            public void onRow(Cursor cursor) {
                ClickRecord clickRecord = new ClickRecord();
                clickRecord.setPosId(cursor.getString(cursor.getColumnIndex("pos_id")));
                clickRecord.setFreDate(cursor.getString(cursor.getColumnIndex("fre_date")));
                records.put(clickRecord.getPosId(), clickRecord);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 记录点击日期
     * @param posId 广告位id
     */
    public void recordClick(String posId) {
        try {
            ClickRecord record = records.get(posId);
            if (record == null) {
                return;
            }
            record.setFreDate(currentDate);
            List<ContentValues> contentValues = new ArrayList<>();
            ContentValues value = new ContentValues();
            value.put("pos_id", record.getPosId());
            value.put("fre_date", record.getFreDate());
            contentValues.add(value);
            DatabaseManager.getInstance().replaceRows("sp_click", contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
