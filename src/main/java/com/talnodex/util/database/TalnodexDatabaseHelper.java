/*
 * Defines the app's local SQLite schema and how an existing file is brought up to date. onCreate
 * issues create-table-if-not-exists statements, some through small private builders. onUpgrade
 * either rebuilds or migrates, but only for the database whose name matches
 * AppConfig.getDatabaseName(). Below version 600 it drops every table in tableNames and every view
 * in legacyViews, then reruns onCreate. Versions 600 to 606 instead run a fall-through chain of
 * ALTER and rebuild steps inside one transaction, whose failures are logged and reported to Bugly
 * rather than thrown. Columns added by the chain are also declared in onCreate, so fresh and
 * migrated databases end up with the same customer and plug-record columns.
 */
package com.talnodex.util.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.log.Logger;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * One instance serves one database file, and the name it is given decides whether onUpgrade
 * migrates that file or only logs.
 */
public class TalnodexDatabaseHelper extends SQLiteOpenHelper {
    /**
     * 所有表名称
     */
    public final static String[] tableNames = new String[]{"tsclient_records",//数据更新表
            "sosgps_downThread_tb",// 多线程下载表
            "v30_md_customer",// 客户表
            "v30_md_ent_dictionary",// 企业字典表
            "sosgps_notice_tb",//公告表
            "t_layers",//层级表
            "sosgps_attendance_tb",// 考勤表
            "sosgps_workdaily_tb",// 工作表
            "sosgps_photoMessage_tb", // 签到上传主信息表
            "v30_md_supplies",// 促销用品表
            "v30_md_deliveryman",// 送货员表
            "v30_bd_promotion_supplies",// 促销用品关联表
            "sosgps_photoMessage_tb_dl", // 签到上传详情信息表
            "sosgps_gps_db", // 记录GPS数据表
            "sosgps_report_location_tb", // 领导查看位置
            "sosgps_report_trajectory_tb", // 领导查看轨迹
            "sosgps_today_point_tb", // 今天GPS基础数据统计表
            "sosgps_week_point_tb", // 7日GPS基础数据统计表
            "sosgps_month_point_tb", // 30日GPS基础数据统计表
            "sosgps_issue_waring_tb", // 问题呈报表
            "sosgps_issue_waring_reply_tb", // 问题呈报回复表
            "sosgps_issue_waring_reply_offline_tb", // 问题呈报回复_离线
            "sosgps_graypoint_sort_tb", // GPS基础数据统计 行业 企业 排名
            "sosgps_today_visit_tb",     //今天客户拜访统计表
            "sosgps_week_visit_tb",      //最近7日客户拜访统计表
            "sosgps_month_visit_tb",     //近30日客户拜访统计表
            "sosgps_visit_sort_tb",     //客户拜访 行业 企业 排名
            "sosgps_custom_level_tb",    //客户等级记录表
            "sosgps_custom_visit_pie",  //客户等级 ABCD四类对应的饼状图信息
            "sosgps_custom_visit_tb",   //客户拜访记录 ABCD四类
            "sosgps_splash_tb",     //广告页缓存表
            "sosgps_my_records", //通话/短信记录
            "sosgps_history_detail_tb",//历史记录详情
            "im_friend_tb",//好友联系
            "im_group_tb",//群组
            "talnodex_self_info",//个人信息表
            "sosgps_route",//路线
            "v30_visitinfo_history",
            "work_info",//工作提醒
            "v40_visit_average",//客户拜访信息
            "v40_accompany_org",
            "v40_bd_attendance",
            "v40_achievement_info",//排行榜数据
            "v40_apply_info",//审批概览
            "v40_apply_process_info",
            "city_customer_number",
            "city_customer_info",
            "v30_ref_customer_employee",
            "v40_customer_info",
            "v40_customer_top",
            "v40_customer_follow",
            "v40_plug_record"
    };

    /**
     * 废弃的所有视图名称，只用于升级版本时，删除废弃的视图
     */
    public final static String[] legacyViews = new String[] {
            "view_customer"
    };

    /**
     * Kept only so onUpgrade can reach SharedPreferences and write the isFirst flag.
     */
    private Context context;
    /**
     * Compared with AppConfig.getDatabaseName() in onUpgrade, and only a match gets rebuilt or
     * migrated.
     */
    private String dbName;// 数据库名称

    public TalnodexDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                               int version) {
        // SQLiteOpenHelper compares version with the version stored in the file to choose between
        // onCreate and onUpgrade when the database is first opened.
        super(context, name, factory, version);
        this.context = context;
        this.dbName = name;
    }

    /**
     * Runs for a new file and again from onUpgrade after dropAllTables. Every statement uses if
     * not exists because tables missing from tableNames, such as sosgps_status_monitor,
     * v40_customer_report and v40_sub_worktask, survive the drop and would otherwise make the
     * rerun throw.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // A column declared as integer primary key aliases the rowid, so an insert that leaves id
        // out receives the next free rowid.
        db.execSQL("create table if not exists tsclient_records("
                + "id integer primary key,tablename text,type text,lastupdatetime text,flag text)");
        // Columns with no declared type, such as downpath, threadid and downlength, get BLOB
        // affinity, so SQLite stores each value exactly as bound with no conversion.
        db.execSQL("create table if not exists sosgps_downThread_tb("
                + "_id Integer primary key autoincrement,downpath,threadid,downlength)");

        // Already declares shareType, industry, customerCluePool, isPoolAdmin, managedCluePools
        // and allCluePools, which migrateDatabase adds with ALTER. A rebuilt database must never
        // run those ALTERs as well, because SQLite rejects a duplicate column.
        db.execSQL("create table if not exists v30_md_customer("
                + "id integer primary key,code text,name text,name_py text,cust_type text,customer_code text,"
                + "poi_id text,cust_level_code text,lastupdateon text,createon text,coordinate text,"
                + "is_label text,area_city_code text,loc_desc,loc_name,address text,"
                + "provice text,city text,country text,creatorName "
                + "text,cus_pic text,info text default '',contact_json_content text default '',history_records text,"
                + "status integer default '0',shareType text,industry text,customerCluePool text,isPoolAdmin text,managedCluePools text,allCluePools text)");

        // id is a text primary key, so two rows with the same id string cannot coexist.
        db.execSQL("create table if not exists v30_ref_customer_employee(id text primary key,employee_code text,customer_code text)");

        // order_num has no declared type here, while the 600 migration adds it as text. Both forms
        // default to the string '0'.
        db.execSQL("create table if not exists v30_md_ent_dictionary("
                + "id integer primary key,ent_code text,name_py text,"
                + "order_num default '0',"
                + "is_class text,code text,"
                + "levels integer,customer_code,"
                + "text text,parentCode text,"
                + "status integer default '0',createby text,lastupdateby text,createon integer,lastupdateon integer)");

        // autoincrement stops SQLite from handing a deleted row's id to a new row, unlike the
        // plain integer primary key tables.
        db.execSQL("create table if not exists sosgps_notice_tb (id Integer primary key autoincrement,noticeTitle,noticeType,createTime,noticeState default '20'," +
                "noticeContent,code,lastupdateon, noticeSendTime)");

        // Has no primary key, so inserting the same id twice leaves two rows.
        db.execSQL("create table if not exists t_layers(id integer,name_py text,code,layer_desc," +
                "customer_code,layer_name,status integer default '0')");

        // off_line_identification defaults to the string '-1' when an insert omits it. The
        // work-daily and photo-message tables below use the same default.
        db.execSQL("create table if not exists sosgps_attendance_tb("
                + " _id Integer primary key autoincrement,"
                + "log,lat,locationType,signInPlaceAcq,signOutPlaceAcq,leaveCategory,startTime,endTime,renderTime,off_line_identification default '-1',serverTime"
                + ",recordsId text,deviceId,type)");


        db.execSQL("create table if not exists v30_bd_promotion_supplies("
                + " id Integer primary key,code,name_py text,v30_bd_promotion_code,"
                + "v30_md_supplies_code,count,photo,amount,customer_code)");

        db.execSQL("create table if not exists sosgps_workdaily_tb ("
                + "_id Integer primary key autoincrement,deviceId,"
                + "recordsId text,content,renderTime,serverTime,off_line_identification default '-1')");

        db.execSQL("create table if not exists sosgps_photoMessage_tb("
                + " _id Integer primary key autoincrement,code,name,"
                + "renderTime,serverTime,recordsId text,off_line_identification default '-1')");

        // isflag defaults to the string '0' when an insert leaves it out.
        db.execSQL("create table if not exists sosgps_photoMessage_tb_dl("
                + " _id Integer primary key autoincrement,photo_msg_id,description,picPath,picName,"
                + "category,categoryName,isflag default '0')");

        // status integer default '0': INTEGER affinity turns the text default into the number 0
        // when the row is stored.
        db.execSQL("create table if not exists v30_md_supplies("
                + " id Integer primary key,ent_code,code,name,name_py text,type,is_effect,effect_date,"
                + "total_num,inventory_num,customer_code,description,status integer default '0')");

        db.execSQL("create table if not exists v30_md_deliveryman("
                + " id Integer primary key,ent_code,code,name,name_py text,contact_1_name,"
                + "contact_1_title,contact_1_tel,contact_2_name,"
                + "contact_2_title,contact_2_tel,province_code,"
                + "city_code,county_code,address,description,customer_code,status integer default '0')");
        // contact_id is a text primary key, so a second plain insert with the same contact_id
        // fails with a constraint error.
        db.execSQL("create table if not exists im_friend_tb("
                + "contact_id TEXT primary key,nick TEXT,department TEXT,position TEXT,mail TEXT,"
                + "head_img_url TEXT,head_img_thumbnail_url TEXT,telephone TEXT,"
                + "freind_ids TEXT,group_ids TEXT,creation TEXT,lastupdation TEXT)");

        db.execSQL("create table if not exists im_group_tb("
                + "im_group_Id TEXT primary key,"
                + "createon TEXT,desc TEXT,ent_code TEXT,group_image TEXT,"
                + "group_image_thumbnal TEXT,group_name TEXT,"
                + "members TEXT,owner TEXT,owner_org_code TEXT,"
                + "pub TEXT,type TEXT,updateon TEXT,approval TEXT)");

        // Absent from tableNames, so a pre-600 rebuild keeps this table and its rows unchanged.
        db.execSQL("create table if not exists sosgps_status_monitor("
                + "id Integer primary key, type, sub_type, status, value, date, createon)");

        // status defaults to the string '0'. The columns have no types, so coordinates and times
        // are stored as bound.
        db.execSQL("create table if not exists sosgps_gps_db("
                + "id Integer primary key autoincrement,longitude,latitude,"
                + "status default '0',locationTime,createon,"
                + "satelliteNum,radius,deviceId,protocolVersion,imsi,locationType)");

        db.execSQL("create table  if not exists sosgps_report_location_tb("
                + "id Integer primary key autoincrement,parentsCode,coordinate,"
                + "name,code,phone,locationTime,geo,receiveTime,status)");

        db.execSQL("create table  if not exists sosgps_report_trajectory_tb("
                + "id Integer primary key autoincrement,parentsCode,trajectory,"
                + "deviceId,name,code,phone,locationTime,geo,receiveTime,trajectoryDate,updateTime,status)");

        db.execSQL("create table if not exists sosgps_today_point_tb("
                + "id Integer primary key autoincrement,code,type,grayPoint,bluePoint,redPoint)");

        db.execSQL("create table if not exists sosgps_week_point_tb("
                + "id Integer primary key autoincrement,code,type,grayPoint,bluePoint,redPoint)");

        db.execSQL("create table if not exists sosgps_month_point_tb("
                + "id Integer primary key autoincrement,code,type,grayPoint,bluePoint,redPoint)");

        db.execSQL("create table if not exists sosgps_graypoint_sort_tb("
                + "id Integer primary key autoincrement,"
                + "industryAvgRate,enterpriseAvgRate,entTotal,timeType,entRank)");

        db.execSQL("create table if not exists sosgps_today_visit_tb("
                + "id Integer primary key autoincrement,code,type,allVisit,averageVisit,allWorkDay)");

        db.execSQL("create table if not exists sosgps_week_visit_tb("
                + "id Integer primary key autoincrement,code,type,allVisit,averageVisit,allWorkDay)");

        db.execSQL("create table if not exists sosgps_month_visit_tb("
                + "id Integer primary key autoincrement,code,type,allVisit,averageVisit,allWorkDay)");

        db.execSQL("create table if not exists sosgps_visit_sort_tb("
                + "id Integer primary key autoincrement,industryAvgRate,enterpriseAvgRate,entTotal,timeType,entRank)");

        db.execSQL("create table if not exists sosgps_custom_level_tb("
                + "id Integer primary key autoincrement,custCode,custLevel,rescentVisit)");

        db.execSQL("create table if not exists sosgps_custom_visit_pie("
                + "id Integer primary key autoincrement,"
                + "custType,customLevelName,custNum,averageVisit,newDate,visitdata)");

        db.execSQL("create table if not exists sosgps_custom_visit_tb("
                + "id Integer primary key autoincrement,"
                + "custCode,custLevel,lastVisitTime,custType,visitNum,rescentVisit)");

        // force is declared integer, so a numeric string such as '1' is stored as the number 1.
        db.execSQL("create table if not exists sosgps_splash_tb("
                + "id integer primary key autoincrement,url text,path text,force integer,"
                + "protocolVersion text)");

        // status defaults to the string '-1' when an insert does not set it.
        db.execSQL("create table if not exists sosgps_my_records("
                + "id integer primary key autoincrement,type text,content text,createtime text,"
                + "recordsId text,requestData text,reason text,functionType text,status default '-1')");

        db.execSQL("create table if not exists sosgps_history_detail_tb(" +
                "id integer primary key autoincrement,code text,moduleId text," +
                "detailXml text)");
        // id aliases the rowid, and the remaining columns are plain text.
        db.execSQL("create table if not exists talnodex_self_info(id integer primary key," +
                "account text," +
                "name text," +
                "code text," +
                "apkType text," +
                "email text," +
                "orgName text," +
                "photoPath text," +
                "title text," +
                "entCode text," +
                "entName text)");
        // id is a text primary key. employeeName has no type, so it keeps whatever type it is
        // bound with.
        db.execSQL("create table if not exists v30_visitinfo_history(id text primary key,"
                + "category text,preId text,customerCode text,reqContent text,createon text,deviceId text," +
                "employeeName)");
        db.execSQL("create table if not exists work_info(id text primary key,"
                + "createon text,updateon text,content_type text,data_id text,ent_code text,"
                + "images text,innerMessage text,login_id text,text text,type text)");
        db.execSQL("create table if not exists v40_visit_average("
                + "id text primary key,date text,allVisit text,emplCount text)");

        db.execSQL("create table if not exists v40_customer_report("
                + "id text primary key,date text,allNum text,incNum text,level text)");

        db.execSQL("create table if not exists v40_accompany_org("
                + "id text primary key,code text,name text,orgCode text,orgName text)");

        // check_type defaults to -1 through integer affinity. milliscond and check_time are kept
        // as text.
        db.execSQL("create table if not exists v40_bd_attendance("
                + "id Integer primary key autoincrement,type Integer,check_type Integer default '-1',count Integer,"
                + "milliscond text,check_time text,photo_path text,poi_name text,address text)");

        db.execSQL("create table if not exists v40_customer_info("
                + "id text primary key,type text,customerCode text,createon text,employeeCode text,"
                + "employeeName text)");
        db.execSQL("create table if not exists v40_customer_top("
                + "id integer primary key autoincrement,customer_code text,is_top text,"
                + "updateon text,createon text)");
        db.execSQL("create table if not exists v40_customer_follow("
                + "id integer primary key autoincrement,customer_code text,is_follow text,"
                + "updateon text,createon text)");
        // module_id is an integer primary key and therefore the rowid, so each module has at most
        // one row. doublecounts gets REAL affinity from its double type.
        db.execSQL("create table if not exists v40_achievement_info ("
                + "module_id Integer primary key,module_title text,module_description text,counts "
                + "Integer,doublecounts double,unit text,module_icon text,update_time text,deviceid "
                + "text,expand1 text,expand2 text,expand3 text,showflag text)");
        db.execSQL("create table if not exists city_customer_number("
                + "id Integer primary key autoincrement,clientCityId text, cityName text, levelCode text, num text, status text)");
        db.execSQL("create table if not exists city_customer_info("
                + "id Integer primary key autoincrement,name text, code text, poiId text,latlon text, levelCode text, typeCode text, clientCityId text, status text)");
        // Has no key, so one module_id can appear in any number of rows.
        db.execSQL("create table if not exists v40_achievement_history_info (" +
                "module_id Integer,update_time text,deviceid text,expand1 text)");
        // These builders add the remaining tables. createPlugRecordTable is also reused by the 606
        // migration to rebuild v40_plug_record.
        createReportCustomerIncreaseTable(db);
        createCommunicationRemindTable(db);
        createSelfVisitHistoryTable(db);
        createSubVisitHistoryTable(db);
        createSubVisitPlanTable(db);
        createPlugRecordTable(db);
        // code is the text primary key, so each work task code appears at most once.
        db.execSQL("create table if not exists v40_sub_worktask (code text primary key,planTime text,startTime text,endTime text,"
        		+"createEmployeeCode text,executeEmployeeCode text,title text,taskContent text,customerCode text,customerName text,flowState text,cancelState text)");
    }

    /**
     * Shared by onCreate and the 606 rebuild, so the INSERT ... SELECT in migrateDatabase must
     * list the same columns. A column added here but not there is left at its default or NULL in
     * copied rows.
     */
    private void createPlugRecordTable(SQLiteDatabase db){
        // appid long primary key is not INTEGER PRIMARY KEY, so it is an ordinary unique key with
        // NUMERIC affinity rather than a rowid alias. index is bracketed because it is an SQL
        // keyword.
        db.execSQL("create table if not exists v40_plug_record(appid long primary key,appname text,"
                + "suiteid integer,suitename text,icon text,desc text,compaign text,[index] text,"
                + "installtype integer,apptype integer,rpurl text,vers integer,urlpre text,"
                + "dlurl text,checksum text,cacheFileDownload Integer,hasSeen Integer" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The flag is set on every upgrade, before the database-name check, so any database this
        // helper upgrades writes it. commit writes it synchronously.
        SharedPreferences sp = context.getSharedPreferences("isFirst", Context.MODE_PRIVATE);
        Editor et = sp.edit();
        et.putBoolean("isFirst", true);
        et.commit();
        Logger.info("Test", "oldVersion = " + oldVersion + ";newVersion = "
                + newVersion + ";dbName = " + dbName);
        // A database under any other name is left untouched apart from the log line.
        if (AppConfig.getDatabaseName().equals(dbName) ) {

            // Below 600 there is no incremental path: the listed tables and views are dropped and
            // recreated, losing their rows. migrateDatabase still runs, but an oldVersion such as
            // 599 matches no case and reaches default, so no ALTER repeats a column onCreate just
            // made.
            if (oldVersion < 600) {
                dropAllTables(db);
                onCreate(db);
            }
            // The steps depend only on oldVersion. A value above 606 also falls to default and
            // changes nothing.
            migrateDatabase(db, oldVersion, newVersion);
        } else {
            Logger.info("Test", "upgradeDB inexecute");
        }
    }

    /**
     * 数据库升级
     *
     * @param db
     * @param oldVersion
     *            原始版本
     * @param newVersion
     *            要升到的版本
     */
    private void migrateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        // setTransactionSuccessful is reached only if every step succeeded. Otherwise
        // endTransaction in finally ends the transaction without committing any of the ALTERs.
        db.beginTransaction();
        try {
            // Cases fall through, so execution starts at the case equal to oldVersion and runs
            // every later step. From 604, for example, it adds customerCluePool, isPoolAdmin and
            // managedCluePools and drops view_customer. It then adds allCluePools, drops the view
            // again and rebuilds v40_plug_record.
            switch (oldVersion) {
                case 600:
                    db.execSQL("alter table v30_md_ent_dictionary add column order_num text default '0'");
                // 601 has no step of its own and runs 602's two customer columns.
                case 601:
                case 602:
                    db.execSQL("alter table v30_md_customer add column shareType text");
                    db.execSQL("alter table v30_md_customer add column industry text");
                case 603:
                    // 603 only logs, then continues into 604's steps.
                    Logger.info("TsSqliteHelper", "603");
                case 604:

                    db.execSQL("alter table v30_md_customer add column customerCluePool text");
                    db.execSQL("alter table v30_md_customer add column isPoolAdmin text");
                    db.execSQL("alter table v30_md_customer add column managedCluePools text");
                    Logger.warn("Test", "drop sql = " + "drop view if exists view_customer");
                    // if exists lets case 605 repeat this drop without error when the chain
                    // started at 604 or earlier.
                    db.execSQL("drop view if exists view_customer");

                case 605:
                    db.execSQL("alter table v30_md_customer add column allCluePools text");
                    Logger.warn("Test","drop sql = " + "drop view if exists view_customer");
                    db.execSQL("drop view if exists view_customer");
                case 606:
                    // Rebuilds v40_plug_record. The old table is renamed, recreated by
                    // createPlugRecordTable, its rows copied across by column name, and the copy
                    // dropped. If the old table lacks any listed column, the INSERT throws and the
                    // chain is not committed.
                    Logger.info("TsSQliteHelper", "606-1");
                    //第一步备份
                    db.execSQL("ALTER TABLE v40_plug_record RENAME TO v40_plug_record_tmp");
                    //第二步新版本建表
                    createPlugRecordTable(db);
                    //第三步恢复数据
                    db.execSQL("INSERT INTO v40_plug_record (appid, appname,suiteid,suitename,"
                            + "icon,desc,compaign,[index],installtype,apptype,rpurl,vers,urlpre,"
                            + "dlurl,checksum,cacheFileDownload,hasSeen) SELECT appid, appname,"
                            + "suiteid,suitename,icon,desc,compaign,[index],installtype,apptype,rpurl,"
                            + "vers,urlpre,dlurl,checksum,cacheFileDownload,hasSeen FROM v40_plug_record_tmp");
                    //第四步删除备份数据据
                    db.execSQL("DROP TABLE v40_plug_record_tmp");
                    Logger.info("TsSQliteHelper", "606-2");
                // Reached directly for oldVersion values with no case, and as the end of every
                // chain.
                default:
                    break;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The stack trace is logged and the exception sent to Bugly with a crashPosition tag,
            // then swallowed. onUpgrade therefore returns normally even when no step was
            // committed.
            Logger.error("Test", "update db: " + Log.getStackTraceString(e));
            CrashReport.putUserData(SOSApplication.getAppContext(), "crashPosition", "update db");
            CrashReport.postCatchedException(e);
        } finally {
            db.endTransaction();
        }
    }


    /**
     * 创建沟通提醒
     *
     * @param db
     */
    private void createCommunicationRemindTable(SQLiteDatabase db) {
        // No primary key, so only the implicit rowid tells rows apart. Not in tableNames, so it
        // survives a pre-600 rebuild.
        db.execSQL("create table if not exists v40_communication_remind_table "
                + "(type text,subtype text,time text,date text,isread integer,isshow integer,desc "
                + "text,jsondata text,"
                + "expand1 text,expand2 text)");
    }

    /**
     * 创建自己的拜访历史表
     *
     * @param db
     */
    private void createSelfVisitHistoryTable(SQLiteDatabase db) {
        // Same columns as v40_sub_visit_history. The two are kept as separate tables for the
        // employee's own visits and the subordinates' visits.
        db.execSQL("create table if not exists v40_self_visit_history "
                + "(employeeCode text,visitCode text,customerCode text,customerName "
                + "text,planDate text,visitStatus text,"
                + "visitDate text,visitTime text,isTemp text)");
    }

    /**
     * 创建子员工的拜访历史表
     *
     * @param db
     */
    private void createSubVisitHistoryTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists v40_sub_visit_history "
                + "(employeeCode text,visitCode text,customerCode text,customerName "
                + "text,planDate text,visitStatus text,"
                + "visitDate text,visitTime text,isTemp text)");
    }

    /**
     * 创建子员工的拜访计划表
     *
     * @param db
     */
    private void createSubVisitPlanTable(SQLiteDatabase db) {
        // employeeCodes holds the subordinates for a planDate in one text column.
        db.execSQL("create table if not exists v40_sub_visit_plan "
                + "(planDate text,employeeCodes text)");
    }

    private void createReportCustomerIncreaseTable(final SQLiteDatabase db) {
        // increase_num defaults to 0 through integer affinity. _id autoincrements, so ids of
        // deleted rows are not reused.
        String sql = "create table if not exists v40_report_customer_increase " +
                "(_id Integer primary key autoincrement,c_level text," +
                "increase_num Integer default '0')";
        db.execSQL(sql);
    }

    /**
     * 删除所有表及废弃的视图
     *
     * @param db
     */
    private void dropAllTables(SQLiteDatabase db) {
        // Drops each name in tableNames with if exists, so entries onCreate never creates, such as
        // v40_apply_info, are skipped silently. Tables created in onCreate but missing from the
        // list stay in place for the onCreate rerun to find.
        if (tableNames != null && tableNames.length > 0) {
            String sql = null;
            for (String tableName : tableNames) {
                sql = "drop table if exists " + tableName;
                Logger.debug("dropAllData", "drop sql = " + sql);
                db.execSQL(sql);
            }
        }
        // Views are dropped after the tables. legacyViews lists views onCreate no longer creates,
        // so they would otherwise remain in old files.
        if (legacyViews != null && legacyViews.length > 0) {
            String sql = null;
            for (String viewName : legacyViews) {
                sql = "drop view if exists " + viewName;
                Logger.debug("dropAllData", "drop sql = " + sql);
                db.execSQL(sql);
            }
        }
    }
}
