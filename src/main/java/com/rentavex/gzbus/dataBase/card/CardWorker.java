/*
 * Builds the work for reading and writing the card table. Each public method only stores a new
 * OnExecute in the inherited field, replacing any earlier one, so a worker performs just the last
 * method called, and only once it is passed to DatabaseEngine.addDbWorker. The three list queries
 * map rows to DBCardModel the same way and publish the list under the key "result". The insert,
 * update and delete methods set no result, so onResult gives null for them.
 */
package com.rentavex.gzbus.dataBase.card;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentavex.gzbus.dataBase.base.DatabaseWorker;
import com.rentavex.gzbus.general.helper.CommonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CardWorker  extends DatabaseWorker {

    //插入，已存在就不插入
    public void insertCard(final DBCardModel model) {
        onExecute = new OnExecute() {
            @Override
            public void execute(SQLiteDatabase db) {
                // Looks up the card first so a repeated insert for the same card_id leaves the
                // existing row, with its limit and balance, untouched.
                Cursor cursor = db.rawQuery("select * from card where card_id = ?", new
                        String[] {model.getCard_id()});
                if(!cursor.moveToFirst()) {
                    String sql = "INSERT INTO card(card_id, remark, limit_money, balance, update_time) VALUES(?, ?, ?, ?, ?)";
                    // A new card starts with limit_money and balance both "0", and update_time
                    // comes from CommonHelper.getTime().
                    Object[] bindArgs = new Object[]{model.getCard_id(), model.getRemark(), String.valueOf(0), String.valueOf(0), CommonHelper.getTime()};
                    db.execSQL(sql, bindArgs);
                }
                cursor.close();
            }
        };
    }

    public void updateCardBalance(final String cardId, final double balance) {
        onExecute = new OnExecute() {
            @Override
            public void execute(SQLiteDatabase db) {
                String sql = "UPDATE card " +
                            "SET balance = ?, " +
                                "update_time = ? " +
                            "WHERE card_id = ?";
                // The double is bound as its string form, so a balance of 12.5 is written as
                // "12.5"; update_time is refreshed with each update.
                Object[] bindArgs = new Object[]{String.valueOf(balance), CommonHelper.getTime(), cardId};
                db.execSQL(sql, bindArgs);
            }
        };
    }

    public void updateCardLimit(final String cardId, final int limit) {
        onExecute = new OnExecute() {
            @Override
            public void execute(SQLiteDatabase db) {
                String sql = "UPDATE card " +
                        "SET limit_money = ?, " +
                        "update_time = ? " +
                        "WHERE card_id = ?";
                // This also refreshes update_time, so getAlertCardList skips this card until that
                // time falls before its cutoff.
                Object[] bindArgs = new Object[]{String.valueOf(limit), CommonHelper.getTime(), cardId};
                db.execSQL(sql, bindArgs);
            }
        };
    }

    public void deleteCard(final String card_id) {
        onExecute = new OnExecute() {
            @Override
            public void execute(SQLiteDatabase db) {
                String sql = "DELETE FROM card WHERE card_id = ?";
                Object[] bindArgs = new Object[]{card_id};
                db.execSQL(sql, bindArgs);
            }
        };
    }

    public void getCardList() {
        onExecute = new OnExecute() {
            @Override
            public void execute(SQLiteDatabase db) {
                String sql = "SELECT * FROM card";
                Cursor cursor = db.rawQuery(sql, new String[0]);
                final List<DBCardModel> list = new ArrayList<>();

                // On an empty table moveToFirst fails and isAfterLast is true, so the loop is
                // skipped and an empty list is stored.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    DBCardModel model = new DBCardModel();

                    model.setCard_id(cursor.getString(cursor.getColumnIndex("card_id")));
                    model.setBalance(cursor.getString(cursor.getColumnIndex("balance")));
                    // update_time is not copied, so the model's time keeps its empty default.
                    model.setLimit_money(cursor.getInt(cursor.getColumnIndex("limit_money")));
                    model.setRemark(cursor.getString(cursor.getColumnIndex("remark")));

                    list.add(model);

                    cursor.moveToNext();
                }
                cursor.close();

                // An anonymous HashMap subclass filled in its initializer, with the list as its
                // only entry.
                setResult(new HashMap() {
                    {
                        put("result", list);
                    }
                });
            }
        };
    }

    public void getAlertCardList() {
        onExecute = new OnExecute() {
            @Override
            public void execute(SQLiteDatabase db) {
                // Selects cards with a limit set whose last update is older than the cutoff bound
                // below.
                String sql = "SELECT * FROM card where limit_money > 0 and update_time < ?";

                // The text from getTime is parsed as an int; text that is not a whole number
                // throws here, which addDbWorker catches and treats as a failed run.
                int currTime = Integer.parseInt(CommonHelper.getTime());

                int limitRnage = 4*60*60; //4小时内刷新过就被视为实时内

                // The cutoff is the current time less 14400 (4*60*60); with currTime 100000 the
                // bound argument is "85600".
                Cursor cursor = db.rawQuery(sql, new String[]{Integer.toString(currTime - limitRnage)});
                final List<DBCardModel> list = new ArrayList<>();

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    DBCardModel model = new DBCardModel();

                    model.setCard_id(cursor.getString(cursor.getColumnIndex("card_id")));
                    model.setBalance(cursor.getString(cursor.getColumnIndex("balance")));
                    model.setLimit_money(cursor.getInt(cursor.getColumnIndex("limit_money")));
                    model.setRemark(cursor.getString(cursor.getColumnIndex("remark")));

                    list.add(model);

                    cursor.moveToNext();
                }
                cursor.close();

                setResult(new HashMap() {
                    {
                        put("result", list);
                    }
                });
            }
        };
    }

    public void getAlertCardListInCache() {
        onExecute = new OnExecute() {
            @Override
            public void execute(SQLiteDatabase db) {
                // Uses only stored values, with no time filter: it returns cards whose limit is
                // above the last saved balance, e.g. limit 50 with balance "20".
                String sql = "SELECT * FROM card where limit_money > 0 and limit_money > balance";

                Cursor cursor = db.rawQuery(sql, new String[0]);
                final List<DBCardModel> list = new ArrayList<>();

                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    DBCardModel model = new DBCardModel();

                    model.setCard_id(cursor.getString(cursor.getColumnIndex("card_id")));
                    model.setBalance(cursor.getString(cursor.getColumnIndex("balance")));
                    model.setLimit_money(cursor.getInt(cursor.getColumnIndex("limit_money")));
                    model.setRemark(cursor.getString(cursor.getColumnIndex("remark")));

                    list.add(model);

                    cursor.moveToNext();
                }
                cursor.close();

                setResult(new HashMap() {
                    {
                        put("result", list);
                    }
                });
            }
        };
    }
}
