/*
 * Runs a two-player table tennis scoreboard. Taps and long presses on the score and game views, or
 * hardware keys bound to them, raise or lower the counts for players A and B, and mdlOnDraw
 * repaints every label from those fields after each change. mbooLeftIsA decides which side of the
 * screen shows A, and mbooServiceIsA and mbooFirstServiceIsA decide whose serve is marked. Scores,
 * sides, serve flags and key bindings are read from the activity's preferences in onCreate and
 * written back in onPause. A lock made of mbooStop and runNextRead blocks new scoring for one
 * second after each tap and stays held while the menu dialogs are open.
 */
package jp.norrilor.trl.tabletennisremotescoreboard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Holds all scoreboard state in plain fields on the UI thread. The views are looked up once in
 * onCreate, and mdlOnDraw looks them up again by id each time it paints.
 */
public class MainActivity extends AppCompatActivity
{
    /**
     * Games won per player. The tap handler and the next-game option keep these between 0 and 9,
     * so a single digit always fits the game label.
     */
    Integer mGameA = 0;
    Integer mGameB = 0;
    /**
     * When false, A's point, game and serve views are the right-hand ones, so every left/right
     * decision in mdlOnTap and mdlOnDraw checks this flag first.
     */
    boolean mbooLeftIsA = true;//左に点数を出すか
    boolean mbooServiceIsA = true;//現在Aのサーブか
    /**
     * Only read when the next-game option flips it to pick the opening server of the following
     * game. The serve markers set it so that it stays consistent with the current server.
     */
    boolean mbooFirstServiceIsA = true;//ゲーム開始時Aのサーブか
    /**
     * Points in the current game. mdlOnTap keeps them between 0 and 99, and their sum drives the
     * serve switching, the two-marker display and the six-point title.
     */
    Integer mPointA = 0;
    Integer mPointB = 0;
    /**
     * Selects which binding group in the key-setting dialog receives the next key press: 0 is left
     * up, 1 is right up, 2 is left down and 3 is right down. It is reset to 0 each time that
     * dialog opens.
     */
    Integer mintKeyIndex = 0;
    /**
     * Key bindings, two slots per action. Each holds a label returned by mdlGetKeyName, or an
     * empty string when the slot is unbound. onKeyDown compares the label of a pressed key against
     * these fields, and only Save in the key dialog changes them.
     */
    String mstrSettingLeftUp1 = "";
    String mstrSettingLeftUp2 = "";
    String mstrSettingRightUp1 = "";
    String mstrSettingRightUp2 = "";
    String mstrSettingLeftDown1 = "";
    String mstrSettingLeftDown2 = "";
    String mstrSettingRightDown1 = "";
    String mstrSettingRightDown2 = "";

    /**
     * Cached views for the two score areas, the four serve markers, the two game counters and the
     * title. Their listeners are attached in onCreate.
     */
    TextView mLeftView = null;
    TextView mRightView = null;
    TextView mServiceLeft1View = null;
    TextView mServiceLeft2View = null;
    TextView mServiceRight1View = null;
    TextView mServiceRight2View = null;
    TextView mGameLeftView = null;
    TextView mGameRightView = null;
    TextView mTitleView = null;
    ImageView mbtnChangeEnd = null;
    ImageView mbtnOver = null;
    /**
     * The area tinted by the last accepted tap. runNextRead clears that tint, and mdlOnTap sets
     * this to null first so that null afterwards means nothing changed.
     */
    View mClickView = null;
    /**
     * App name plus " Ver" and the package version name, shown as the title whenever the six-point
     * message is not showing. It stays empty if the package lookup throws.
     */
    String mstrTitle = "";
    /**
     * Lock flag. While it is true, mdlOnTap returns at once and the menu button ignores taps. Only
     * runNextRead, the dialog option handlers and the dialog cancel listeners set it back to
     * false.
     */
    boolean mbooStop = false;//処理中か
    /**
     * Created with no Looper argument while the activity is being constructed, so it posts to the
     * main thread. Delayed runnables therefore run alongside the UI listeners and need no
     * synchronisation.
     */
    private final Handler handler = new Handler();
    /**
     * Posted one second after each mdlOnTap call, including rejected taps. It removes the green or
     * red tint from the tapped area and releases the lock so the next tap or key counts.
     */
    private final Runnable runNextRead = new Runnable()
    {
        @Override
        public void run() {
            if (mClickView != null) {
                mClickView.setBackgroundColor(Color.TRANSPARENT);
            }
            mbooStop = false;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout depends on orientation, but all later lookups use the same ids. Both layouts
        // must therefore contain every view id used in this class, or findViewById returns null
        // and the listener setup below fails.
        super.onCreate(savedInstanceState);

        // Orientation is read only here. A rotation recreates the activity, and the state survives
        // through the onPause write and this onCreate read.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_main_portrait);
        }
        else {
            setContentView(R.layout.activity_main);
        }

        //データの読み込み
        SharedPreferences spPreferences  = getPreferences(MODE_PRIVATE);
        // The preference keys must match those written in onPause. The defaults give a fresh 0-0
        // game, with A on the left and A serving first.
        mGameA = spPreferences.getInt("mGameA", 0);
        mGameB = spPreferences.getInt("mGameB", 0);
        mPointA = spPreferences.getInt("mPointA", 0);
        mPointB = spPreferences.getInt("mPointB", 0);
        mbooLeftIsA = spPreferences.getBoolean("mbooLeftIsA", true);
        mbooServiceIsA = spPreferences.getBoolean("mbooServiceIsA", true);
        mbooFirstServiceIsA = spPreferences.getBoolean("mbooFirstServiceIsA", true);
        // The bindings are stored under mstrKey names rather than the field names. Any rename must
        // change both this block and onPause together.
        mstrSettingLeftUp1 = spPreferences.getString("mstrKeyLeftUp1", "");
        mstrSettingLeftUp2 = spPreferences.getString("mstrKeyLeftUp2", "");
        mstrSettingRightUp1 = spPreferences.getString("mstrKeyRightUp1", "");
        mstrSettingRightUp2 = spPreferences.getString("mstrKeyRightUp2", "");
        mstrSettingLeftDown1 = spPreferences.getString("mstrKeyLeftDown1", "");
        mstrSettingLeftDown2 = spPreferences.getString("mstrKeyLeftDown2", "");
        mstrSettingRightDown1 = spPreferences.getString("mstrKeyRightDown1", "");
        mstrSettingRightDown2 = spPreferences.getString("mstrKeyRightDown2", "");

        //バージョン名の取得
        try {
            // Any failure of the version lookup is swallowed, leaving the title empty. The sound
            // setup just after this block must run before any handler calls mdlSoundPlay.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            mstrTitle = getString(R.string.app_name) + " Ver" + packageInfo.versionName;
        } catch(Exception e) {

        }


        //サウンドプールを作成する、api==21は、ロリポップ5.0以上
        mdlSoundInitialize(this);

        //フルスクリーン表示にする
        Window wdwWindow = getWindow();
        // Hides the status bar for the whole lifetime of this window.
        wdwWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //初期画面描画
        mTitleView = findViewById(R.id.lblTitle);
        // The lookups are cached here for listener setup and for the title and service markers.
        // mdlOnDraw repeats the lookups for the score and game views so that it can swap sides.
        mLeftView = findViewById(R.id.lblLeft);
        mRightView = findViewById(R.id.lblRight);
        mServiceLeft1View = findViewById(R.id.lblServiceLeft1);
        mServiceLeft2View = findViewById(R.id.lblServiceLeft2);
        mServiceRight1View = findViewById(R.id.lblServiceRight1);
        mServiceRight2View = findViewById(R.id.lblServiceRight2);
        mGameLeftView = findViewById(R.id.lblGameLeft);
        mGameRightView = findViewById(R.id.lblGameRight);
        mbtnChangeEnd  = findViewById(R.id.cmdChangeEnd);
        mbtnOver  = findViewById(R.id.cmdOver);

        //サーブ設定
        mServiceLeft1View.setOnClickListener(new View.OnClickListener() {
            // Marks the left-hand player as the current server and derives who served first in
            // this game. The serve passes every two points, so the number of finished turns,
            // (A+B)/2, decides whether the current server is also the opener. Example: A on the
            // left at 3-2 gives 5/2 = 2 turns, which is even, so A opened. With B on the left, 2
            // turns gives false, so B opened.
            @Override
            public void onClick(View v) {
                //サーブを設定する
                int intServeTurns = (mPointA + mPointB) / 2;//偶数がサーブを打つ人
                //左に点数を出すか
                if (mbooLeftIsA) {
                    mbooServiceIsA = true;
                    mbooFirstServiceIsA = (intServeTurns % 2 == 0);
                }
                else {
                    mbooServiceIsA = false;
                    mbooFirstServiceIsA = (intServeTurns % 2 != 0);
                }
                mdlOnDraw();
            }
        });
        // Behaves the same as the first left marker, so either left marker can be tapped to give
        // the serve to the left-hand player.
        mServiceLeft2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //サーブを設定する
                int intServeTurns = (mPointA + mPointB) / 2;
                //左に点数を出すか
                if (mbooLeftIsA) {
                    mbooServiceIsA = true;
                    mbooFirstServiceIsA = (intServeTurns % 2 == 0);
                }
                else {
                    mbooServiceIsA = false;
                    mbooFirstServiceIsA = (intServeTurns % 2 != 0);
                }
                mdlOnDraw();
            }
        });
        // Mirror of the left markers: here the right-hand player becomes the server. That player
        // is A only when mbooLeftIsA is false, hence the negated test. Example: A on the right at
        // 4-4 gives 4 turns, which is even, so A opened.
        mServiceRight1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //サーブを設定する
                int intServeTurns = (mPointA + mPointB) / 2;
                //左に点数を出すか
                if (! mbooLeftIsA) {
                    mbooServiceIsA = true;
                    mbooFirstServiceIsA = (intServeTurns % 2 == 0);
                }
                else {
                    mbooServiceIsA = false;
                    mbooFirstServiceIsA = (intServeTurns % 2 != 0);
                }
                mdlOnDraw();
            }
        });
        // Same rule as the other right marker, so both right markers behave identically.
        mServiceRight2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //サーブを設定する
                int intServeTurns = (mPointA + mPointB) / 2;
                //左に点数を出すか
                if (!mbooLeftIsA) {
                    mbooServiceIsA = true;
                    mbooFirstServiceIsA = (intServeTurns % 2 == 0);
                }
                else {
                    mbooServiceIsA = false;
                    mbooFirstServiceIsA = (intServeTurns % 2 != 0);
                }
                mdlOnDraw();
            }
        });


        //操作関係
        mLeftView.setOnClickListener(new View.OnClickListener() {
            // A short tap adds a point to whoever is shown on the left. mdlOnTap applies the lock,
            // the bounds, the tint and the serve change, and mdlOnDraw then repaints.
            @Override
            public void onClick(View v) {
                mdlOnTap(mLeftView, true);
                //再描画
                mdlOnDraw();
            }
        });
        // A long press takes a point away. Returning true consumes the press, so the short-click
        // listener does not also add a point.
        mLeftView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mdlOnTap(mLeftView, false);
                //再描画
                mdlOnDraw();
                return true;
            }
        });
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdlOnTap(mRightView, true);
                //再描画
                mdlOnDraw();
            }
        });
        // Long press on the right score subtracts. It returns true for the same reason as the left
        // one.
        mRightView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mdlOnTap(mRightView, false);
                //再描画
                mdlOnDraw();
                return true;
            }
        });
        // The game counters use the same tap-to-add and long-press-to-subtract pattern. mdlOnTap
        // does not change the serve for these views.
        mGameLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdlOnTap(mGameLeftView, true);
                //再描画
                mdlOnDraw();
            }
        });
        mGameLeftView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mdlOnTap(mGameLeftView, false);
                //再描画
                mdlOnDraw();
                return true;
            }
        });
        mGameRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdlOnTap(mGameRightView, true);
                //再描画
                mdlOnDraw();
            }
        });
        mGameRightView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mdlOnTap(mGameRightView, false);
                //再描画
                mdlOnDraw();
                return true;
            }
        });
        // Opens the menu dialog with the options next game, game over, key settings and cancel.
        // The lock is taken before showing it, so score taps are ignored until one option or a
        // cancel releases it.
        mbtnOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the one-second tap lock or another dialog is already active, the menu does
                // not open again.
                if(mbooStop) {
                    return;
                }
                mbooStop = true;

                mdlSoundPlay(MainActivity.this, mSoundOpen);
                //ダイアログの表示を行う
                final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            // Cancelling by back key or by an outside touch runs no option
                            // handler, so the lock must be released here.
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                mbooStop = false;
                            }
                        })
                        .create();

                //レイアウトのインフレート
                LayoutInflater lfi = LayoutInflater.from(MainActivity.this);
                // Inflated with no parent because the dialog takes it through setView just before
                // show.
                final LinearLayout lil_menu = (LinearLayout) lfi.inflate(R.layout.dialog_reset_menu, null);

                //次ゲームの文言について設定する
                TextView lblNextGame = lil_menu.findViewById(R.id.lblNextGame);
                // Ends the current game: it credits a game to the higher score, clears the points,
                // swaps the opening server and swaps sides, then repaints and closes the menu.
                lblNextGame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //ゲームを記録する
                        mdlSoundPlay(MainActivity.this, mSoundNextGame);
                        // A tied score records no game win, but the reset, serve swap and side
                        // change still happen.
                        if (mPointA.equals(mPointB)) {
                            //何もせず
                        } else {
                            if (mPointA > mPointB) {
                                // Game counts stop at 9, matching the limit in mdlOnTap.
                                if(mGameA < 9) {
                                    mGameA++;
                                }
                            } else {
                                if(mGameB < 9) {
                                    mGameB++;
                                }
                            }
                        }
                        mPointA = 0;
                        mPointB = 0;
                        //最初のサーブを交代する
                        mbooFirstServiceIsA = !mbooFirstServiceIsA;
                        // The opener of the next game is the opposite of this game's opener, and
                        // the current server starts as that opener. Example: A opened game one, so
                        // B opens game two and the B marker lights. The side change that follows
                        // keeps players and displayed sides consistent after they swap ends.
                        mbooServiceIsA = mbooFirstServiceIsA;
                        //サイドチェンジ
                        mbooLeftIsA = ! mbooLeftIsA;
                        //再描画
                        mdlOnDraw();
                        //ダイアログを閉じる処理
                        dialog.dismiss();
                        // dismiss does not fire the cancel listener, so the lock is released by
                        // hand here. The same applies after each other option.
                        mbooStop = false;
                    }
                });
                // Greys the option while pressed and sets it back to black on release. Returning
                // false lets the click listener still receive the tap.
                lblNextGame.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                v.setBackgroundColor(Color.parseColor("#999999"));
                                break;
                            case MotionEvent.ACTION_UP:
                                v.setBackgroundColor(Color.parseColor("#000000"));
                                break;
                        }
                        return false;
                    }
                });
                //ゲーム終了のセット
                TextView lblGameOver = lil_menu.findViewById(R.id.lblGameOver);
                // Resets points, games, sides and serve to their defaults through mdlOnClear. Key
                // bindings are left untouched.
                lblGameOver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //ゲームを終了する
                        mdlSoundPlay(MainActivity.this, mSoundGameOver);
                        //画面クリア
                        mdlOnClear();
                        mdlOnDraw();
                        //ダイアログを閉じる処理
                        dialog.dismiss();
                        mbooStop = false;
                    }
                });
                lblGameOver.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                v.setBackgroundColor(Color.parseColor("#999999"));
                                break;
                            case MotionEvent.ACTION_UP:
                                v.setBackgroundColor(Color.parseColor("#000000"));
                                break;
                        }
                        return false;
                    }
                });
                //キャンセルのセット
                TextView lblCancel = lil_menu.findViewById(R.id.lblCancel);
                // Closes the menu with no change to the score.
                lblCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        mbooStop = false;
                    }
                });
                lblCancel.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                v.setBackgroundColor(Color.parseColor("#999999"));
                                break;
                            case MotionEvent.ACTION_UP:
                                v.setBackgroundColor(Color.parseColor("#000000"));
                                break;
                        }
                        return false;
                    }
                });
                //キーの設定ボタンについて
                TextView lblSetting = lil_menu.findViewById(R.id.lblSetting);
                // Replaces the menu with the key-binding editor. The lock stays held from the menu
                // through this second dialog until Save, Cancel or a cancel gesture releases it.
                lblSetting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Key presses go to the left-up group until another group is tapped.
                        mintKeyIndex = 0;

                        // A cancel gesture on the editor discards any edits and releases the lock.
                        final AlertDialog dialog2 = new AlertDialog.Builder(MainActivity.this)
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        mbooStop = false;
                                    }
                                })
                                .create();

                        //レイアウトのインフレート
                        LayoutInflater lfi = LayoutInflater.from(MainActivity.this);
                        // Shadows the menu layout of the same name. Every lookup inside this
                        // editor refers to the editor layout.
                        final LinearLayout lil_menu = (LinearLayout) lfi.inflate(R.layout.dialog_key_setting, null);

                        //レイアウト定義
                        TextView lblPointUpLeft1 = lil_menu.findViewById(R.id.lblPointUpLeft1);
                        TextView lblPointUpLeft2 = lil_menu.findViewById(R.id.lblPointUpLeft2);
                        TextView lblPointUpRight1 = lil_menu.findViewById(R.id.lblPointUpRight1);
                        TextView lblPointUpRight2 = lil_menu.findViewById(R.id.lblPointUpRight2);
                        TextView lblPointDownLeft1 = lil_menu.findViewById(R.id.lblPointDownLeft1);
                        TextView lblPointDownLeft2 = lil_menu.findViewById(R.id.lblPointDownLeft2);
                        TextView lblPointDownRight1 = lil_menu.findViewById(R.id.lblPointDownRight1);
                        TextView lblPointDownRight2 = lil_menu.findViewById(R.id.lblPointDownRight2);
                        // The labels start from the saved bindings. Edits change only these
                        // TextViews, and the fields are rewritten only on Save.
                        lblPointUpLeft1.setText(mstrSettingLeftUp1);
                        lblPointUpLeft2.setText(mstrSettingLeftUp2);
                        lblPointUpRight1.setText(mstrSettingRightUp1);
                        lblPointUpRight2.setText(mstrSettingRightUp2);
                        lblPointDownLeft1.setText(mstrSettingLeftDown1);
                        lblPointDownLeft2.setText(mstrSettingLeftDown2);
                        lblPointDownRight1.setText(mstrSettingRightDown1);
                        lblPointDownRight2.setText(mstrSettingRightDown2);


                        //各ボタンに対してクリックを付与して背景色を黒から青へ変える
                        LinearLayout lblPointUpLeft0 = lil_menu.findViewById(R.id.lblPointUpLeft0);
                        LinearLayout lblPointUpRight0 = lil_menu.findViewById(R.id.lblPointUpRight0);
                        LinearLayout lblPointDownLeft0 = lil_menu.findViewById(R.id.lblPointDownLeft0);
                        LinearLayout lblPointDownRight0 = lil_menu.findViewById(R.id.lblPointDownRight0);
                        // Selects the left-up group (index 0).
                        lblPointUpLeft0.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mintKeyIndex = 0;
                                lil_menu.findViewById(R.id.lblPointUpLeft0).setBackgroundColor(Color.parseColor("#0000ff"));
                                lil_menu.findViewById(R.id.lblPointUpRight0).setBackgroundColor(Color.parseColor("#000000"));
                                lil_menu.findViewById(R.id.lblPointDownLeft0).setBackgroundColor(Color.parseColor("#000000"));
                                lil_menu.findViewById(R.id.lblPointDownRight0).setBackgroundColor(Color.parseColor("#000000"));
                            }
                        });
                        // Selects the right-up group (index 1).
                        lblPointUpRight0.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mintKeyIndex = 1;
                                lil_menu.findViewById(R.id.lblPointUpLeft0).setBackgroundColor(Color.parseColor("#000000"));
                                lil_menu.findViewById(R.id.lblPointUpRight0).setBackgroundColor(Color.parseColor("#0000ff"));
                                lil_menu.findViewById(R.id.lblPointDownLeft0).setBackgroundColor(Color.parseColor("#000000"));
                                lil_menu.findViewById(R.id.lblPointDownRight0).setBackgroundColor(Color.parseColor("#000000"));
                            }
                        });
                        // Selects the left-down group (index 2).
                        lblPointDownLeft0.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mintKeyIndex = 2;
                                lil_menu.findViewById(R.id.lblPointUpLeft0).setBackgroundColor(Color.parseColor("#000000"));
                                lil_menu.findViewById(R.id.lblPointUpRight0).setBackgroundColor(Color.parseColor("#000000"));
                                lil_menu.findViewById(R.id.lblPointDownLeft0).setBackgroundColor(Color.parseColor("#0000ff"));
                                lil_menu.findViewById(R.id.lblPointDownRight0).setBackgroundColor(Color.parseColor("#000000"));
                            }
                        });
                        // Selects the right-down group (index 3).
                        lblPointDownRight0.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mintKeyIndex = 3;
                                lil_menu.findViewById(R.id.lblPointUpLeft0).setBackgroundColor(Color.parseColor("#000000"));
                                lil_menu.findViewById(R.id.lblPointUpRight0).setBackgroundColor(Color.parseColor("#000000"));
                                lil_menu.findViewById(R.id.lblPointDownLeft0).setBackgroundColor(Color.parseColor("#000000"));
                                lil_menu.findViewById(R.id.lblPointDownRight0).setBackgroundColor(Color.parseColor("#0000ff"));
                            }
                        });

                        //ボタン操作(cancel)
                        TextView lblCancel = lil_menu.findViewById(R.id.lblCancel);
                        // Closes the editor without copying the labels back, so the earlier
                        // bindings stay in force.
                        lblCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog2.dismiss();
                                mbooStop = false;
                            }
                        });
                        lblCancel.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        v.setBackgroundColor(Color.parseColor("#999999"));
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        v.setBackgroundColor(Color.parseColor("#000000"));
                                        break;
                                }
                                return false;
                            }
                        });
                        //ボタン操作(save)
                        TextView lblSave = lil_menu.findViewById(R.id.lblSave);
                        // Copies all eight labels into the binding fields, so onKeyDown uses them
                        // at once. They reach storage only when onPause writes them.
                        lblSave.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //現在のキーについてを設定値として格納する
                                mstrSettingLeftUp1 = ((TextView)lil_menu.findViewById(R.id.lblPointUpLeft1)).getText().toString();
                                mstrSettingLeftUp2 = ((TextView)lil_menu.findViewById(R.id.lblPointUpLeft2)).getText().toString();
                                mstrSettingRightUp1 = ((TextView)lil_menu.findViewById(R.id.lblPointUpRight1)).getText().toString();
                                mstrSettingRightUp2 = ((TextView)lil_menu.findViewById(R.id.lblPointUpRight2)).getText().toString();
                                mstrSettingLeftDown1 = ((TextView)lil_menu.findViewById(R.id.lblPointDownLeft1)).getText().toString();
                                mstrSettingLeftDown2 = ((TextView)lil_menu.findViewById(R.id.lblPointDownLeft2)).getText().toString();
                                mstrSettingRightDown1 = ((TextView)lil_menu.findViewById(R.id.lblPointDownRight1)).getText().toString();
                                mstrSettingRightDown2 = ((TextView)lil_menu.findViewById(R.id.lblPointDownRight2)).getText().toString();
                                dialog2.dismiss();
                                mdlSoundPlay(MainActivity.this, mSoundOpen);
                                mbooStop = false;
                            }
                        });
                        // The same press feedback as the other dialog options.
                        lblSave.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        v.setBackgroundColor(Color.parseColor("#999999"));
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        v.setBackgroundColor(Color.parseColor("#000000"));
                                        break;
                                }
                                return false;
                            }
                        });

                        // Captures key presses while the editor has focus and turns each labelled
                        // key into an edit of the selected group's two slots.
                        dialog2.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Only the down event is handled, so each physical press changes
                                // the slots once. The release returns false and is not consumed.
                                if (event.getAction() == KeyEvent.ACTION_UP) {
                                    return false;
                                }

                                //キーが押されれば、文言表示部分を変化させる
                                String strKeyName = "";
                                //スキャンコードから表示名を取得する
                                strKeyName = mdlGetKeyName(event.getScanCode());
                                //不要なキーが押されれば終了
                                if (strKeyName.equals("")) {
                                    // A key with no label is not consumed and falls through to the
                                    // dialog's default key handling.
                                    return false;
                                }

                                // Each group follows the same slot rules. A key already in slot 1
                                // is removed and slot 2 shifts up; a key in slot 2 is cleared;
                                // otherwise the first empty slot takes it; when both slots are
                                // full, slot 2 moves to slot 1 and the new key takes slot 2.
                                // Example: slots A and B, press X, and the slots become B and X.
                                // Press B next, and they become X and empty.
                                switch (mintKeyIndex) {
                                    case 0:
                                        if (((TextView) lil_menu.findViewById(R.id.lblPointUpLeft1)).getText().toString().equals(strKeyName)) {
                                            //あったら削除
                                            ((TextView) lil_menu.findViewById(R.id.lblPointUpLeft1)).setText(((TextView) lil_menu.findViewById(R.id.lblPointUpLeft2)).getText());
                                            ((TextView) lil_menu.findViewById(R.id.lblPointUpLeft2)).setText("");
                                            break;
                                        }
                                        if (((TextView) lil_menu.findViewById(R.id.lblPointUpLeft2)).getText().toString().equals(strKeyName)) {
                                            //あったら削除
                                            ((TextView) lil_menu.findViewById(R.id.lblPointUpLeft2)).setText("");
                                            break;
                                        }
                                        if (((TextView) lil_menu.findViewById(R.id.lblPointUpLeft1)).getText().toString().equals("")) {
                                            ((TextView) lil_menu.findViewById(R.id.lblPointUpLeft1)).setText(strKeyName);
                                            break;
                                        }
                                        if (((TextView) lil_menu.findViewById(R.id.lblPointUpLeft2)).getText().toString().equals("")) {
                                            ((TextView) lil_menu.findViewById(R.id.lblPointUpLeft2)).setText(strKeyName);
                                            break;
                                        }
                                        ((TextView) lil_menu.findViewById(R.id.lblPointUpLeft1)).setText(((TextView) lil_menu.findViewById(R.id.lblPointUpLeft2)).getText());
                                        ((TextView) lil_menu.findViewById(R.id.lblPointUpLeft2)).setText(strKeyName);
                                        break;
                                    // Right-up group, with the same slot rules as the left-up
                                    // group.
                                    case 1:
                                        if (((TextView) lil_menu.findViewById(R.id.lblPointUpRight1)).getText().toString().equals(strKeyName)) {
                                            //あったら削除
                                            ((TextView) lil_menu.findViewById(R.id.lblPointUpRight1)).setText(((TextView) lil_menu.findViewById(R.id.lblPointUpRight2)).getText());
                                            ((TextView) lil_menu.findViewById(R.id.lblPointUpRight2)).setText("");
                                            break;
                                        }
                                        if (((TextView) lil_menu.findViewById(R.id.lblPointUpRight2)).getText().toString().equals(strKeyName)) {
                                            //あったら削除
                                            ((TextView) lil_menu.findViewById(R.id.lblPointUpRight2)).setText("");
                                            break;
                                        }
                                        if (((TextView) lil_menu.findViewById(R.id.lblPointUpRight1)).getText().toString().equals("")) {
                                            ((TextView) lil_menu.findViewById(R.id.lblPointUpRight1)).setText(strKeyName);
                                            break;
                                        }
                                        if (((TextView) lil_menu.findViewById(R.id.lblPointUpRight2)).getText().toString().equals("")) {
                                            ((TextView) lil_menu.findViewById(R.id.lblPointUpRight2)).setText(strKeyName);
                                            break;
                                        }
                                        ((TextView) lil_menu.findViewById(R.id.lblPointUpRight1)).setText(((TextView) lil_menu.findViewById(R.id.lblPointUpRight2)).getText());
                                        ((TextView) lil_menu.findViewById(R.id.lblPointUpRight2)).setText(strKeyName);
                                        break;
                                    // Left-down group, with the same slot rules.
                                    case 2:
                                        if (((TextView) lil_menu.findViewById(R.id.lblPointDownLeft1)).getText().toString().equals(strKeyName)) {
                                            //あったら削除
                                            ((TextView) lil_menu.findViewById(R.id.lblPointDownLeft1)).setText(((TextView) lil_menu.findViewById(R.id.lblPointDownLeft2)).getText());
                                            ((TextView) lil_menu.findViewById(R.id.lblPointDownLeft2)).setText("");
                                            break;
                                        }
                                        if (((TextView) lil_menu.findViewById(R.id.lblPointDownLeft2)).getText().toString().equals(strKeyName)) {
                                            //あったら削除
                                            ((TextView) lil_menu.findViewById(R.id.lblPointDownLeft2)).setText("");
                                            break;
                                        }
                                        if (((TextView) lil_menu.findViewById(R.id.lblPointDownLeft1)).getText().toString().equals("")) {
                                            ((TextView) lil_menu.findViewById(R.id.lblPointDownLeft1)).setText(strKeyName);
                                            break;
                                        }
                                        if (((TextView) lil_menu.findViewById(R.id.lblPointDownLeft2)).getText().toString().equals("")) {
                                            ((TextView) lil_menu.findViewById(R.id.lblPointDownLeft2)).setText(strKeyName);
                                            break;
                                        }
                                        ((TextView) lil_menu.findViewById(R.id.lblPointDownLeft1)).setText(((TextView) lil_menu.findViewById(R.id.lblPointDownLeft2)).getText());
                                        ((TextView) lil_menu.findViewById(R.id.lblPointDownLeft2)).setText(strKeyName);
                                        break;
                                    // Right-down group, with the same slot rules.
                                    case 3:
                                        if (((TextView) lil_menu.findViewById(R.id.lblPointDownRight1)).getText().toString().equals(strKeyName)) {
                                            //あったら削除
                                            ((TextView) lil_menu.findViewById(R.id.lblPointDownRight1)).setText(((TextView) lil_menu.findViewById(R.id.lblPointDownRight2)).getText());
                                            ((TextView) lil_menu.findViewById(R.id.lblPointDownRight2)).setText("");
                                            break;
                                        }
                                        if (((TextView) lil_menu.findViewById(R.id.lblPointDownRight2)).getText().toString().equals(strKeyName)) {
                                            //あったら削除
                                            ((TextView) lil_menu.findViewById(R.id.lblPointDownRight2)).setText("");
                                            break;
                                        }
                                        if (((TextView) lil_menu.findViewById(R.id.lblPointDownRight1)).getText().toString().equals("")) {
                                            ((TextView) lil_menu.findViewById(R.id.lblPointDownRight1)).setText(strKeyName);
                                            break;
                                        }
                                        if (((TextView) lil_menu.findViewById(R.id.lblPointDownRight2)).getText().toString().equals("")) {
                                            ((TextView) lil_menu.findViewById(R.id.lblPointDownRight2)).setText(strKeyName);
                                            break;
                                        }
                                        ((TextView) lil_menu.findViewById(R.id.lblPointDownRight1)).setText(((TextView) lil_menu.findViewById(R.id.lblPointDownRight2)).getText());
                                        ((TextView) lil_menu.findViewById(R.id.lblPointDownRight2)).setText(strKeyName);
                                        break;
                                }

                                //同じキーを複数カ所に持たせないよう、対象以外の部分からは削除する
                                if (mintKeyIndex != 0) {
                                    if (((TextView) lil_menu.findViewById(R.id.lblPointUpLeft1)).getText().toString().equals(strKeyName)) {
                                        ((TextView) lil_menu.findViewById(R.id.lblPointUpLeft1)).setText(((TextView) lil_menu.findViewById(R.id.lblPointUpLeft2)).getText());
                                        ((TextView) lil_menu.findViewById(R.id.lblPointUpLeft2)).setText("");
                                    } else if (((TextView) lil_menu.findViewById(R.id.lblPointUpLeft2)).getText().toString().equals(strKeyName)) {
                                        ((TextView) lil_menu.findViewById(R.id.lblPointUpLeft2)).setText("");
                                    }
                                }
                                if (mintKeyIndex != 1) {
                                    if (((TextView) lil_menu.findViewById(R.id.lblPointUpRight1)).getText().toString().equals(strKeyName)) {
                                        ((TextView) lil_menu.findViewById(R.id.lblPointUpRight1)).setText(((TextView) lil_menu.findViewById(R.id.lblPointUpRight2)).getText());
                                        ((TextView) lil_menu.findViewById(R.id.lblPointUpRight2)).setText("");
                                    } else if (((TextView) lil_menu.findViewById(R.id.lblPointUpRight2)).getText().toString().equals(strKeyName)) {
                                        ((TextView) lil_menu.findViewById(R.id.lblPointUpRight2)).setText("");
                                    }
                                }
                                if (mintKeyIndex != 2) {
                                    if (((TextView) lil_menu.findViewById(R.id.lblPointDownLeft1)).getText().toString().equals(strKeyName)) {
                                        ((TextView) lil_menu.findViewById(R.id.lblPointDownLeft1)).setText(((TextView) lil_menu.findViewById(R.id.lblPointDownLeft2)).getText());
                                        ((TextView) lil_menu.findViewById(R.id.lblPointDownLeft2)).setText("");
                                    } else if (((TextView) lil_menu.findViewById(R.id.lblPointDownLeft2)).getText().toString().equals(strKeyName)) {
                                        ((TextView) lil_menu.findViewById(R.id.lblPointDownLeft2)).setText("");
                                    }
                                }
                                if (mintKeyIndex != 3) {
                                    if (((TextView) lil_menu.findViewById(R.id.lblPointDownRight1)).getText().toString().equals(strKeyName)) {
                                        ((TextView) lil_menu.findViewById(R.id.lblPointDownRight1)).setText(((TextView) lil_menu.findViewById(R.id.lblPointDownRight2)).getText());
                                        ((TextView) lil_menu.findViewById(R.id.lblPointDownRight2)).setText("");
                                    } else if (((TextView) lil_menu.findViewById(R.id.lblPointDownRight2)).getText().toString().equals(strKeyName)) {
                                        ((TextView) lil_menu.findViewById(R.id.lblPointDownRight2)).setText("");
                                    }
                                }

                                // Consumes the labelled key so it has no other effect while the
                                // editor is open.
                                return true;
                            }
                        });

                        // The content view must be set before show for the editor layout to
                        // appear.
                        dialog2.setView(lil_menu);
                        //ダイアログを開く
                        dialog2.show();
                    }
                });
                lblSetting.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                v.setBackgroundColor(Color.parseColor("#999999"));
                                break;
                            case MotionEvent.ACTION_UP:
                                v.setBackgroundColor(Color.parseColor("#000000"));
                                break;
                        }
                        return false;
                    }
                });

                // Attaches the menu layout before showing it. The option listeners above capture
                // this dialog so that each one can dismiss it.
                dialog.setView(lil_menu);
                //ダイアログを開く
                dialog.show();
            }
        });
        // Swaps which side displays A. The scores stay with the players, and only the views that
        // mdlOnDraw writes them into change.
        mbtnChangeEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //サイドチェンジ
                mdlSoundPlay(MainActivity.this, mSoundOpen);
                mbooLeftIsA = ! mbooLeftIsA;
                mdlOnDraw();
            }
        });

        // Greys the button while pressed and restores black on release. It returns false so the
        // click still fires.
        mbtnChangeEnd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundColor(Color.parseColor("#999999"));
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setBackgroundColor(Color.parseColor("#000000"));
                        break;
                }
                return false;
            }
        });
        // Press feedback for the menu button. It does not consult the lock, so the grey flash
        // shows even when the tap is ignored.
        mbtnOver.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundColor(Color.parseColor("#999999"));
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setBackgroundColor(Color.parseColor("#000000"));
                        break;
                }
                return false;
            }
        });
        //再描画
        mdlOnDraw();
    }
    /**
     * Keeps the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Saves the full match state and the key bindings each time the activity leaves the
     * foreground, so a rotation or a process restart resumes the same score. The key names match
     * the reads in onCreate.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //現在の状況を記録する
        SharedPreferences spPreferences  = getPreferences(MODE_PRIVATE);
        //データの書き込み
        SharedPreferences.Editor spEditor = spPreferences.edit();
        spEditor.putInt("mGameA", mGameA);
        spEditor.putInt("mGameB", mGameB);
        spEditor.putInt("mPointA", mPointA);
        spEditor.putInt("mPointB", mPointB);
        spEditor.putBoolean("mbooLeftIsA", mbooLeftIsA);
        spEditor.putBoolean("mbooServiceIsA", mbooServiceIsA);
        spEditor.putBoolean("mbooFirstServiceIsA", mbooFirstServiceIsA);
        spEditor.putString("mstrKeyLeftUp1", mstrSettingLeftUp1);
        spEditor.putString("mstrKeyLeftUp2", mstrSettingLeftUp2);
        spEditor.putString("mstrKeyRightUp1", mstrSettingRightUp1);
        spEditor.putString("mstrKeyRightUp2", mstrSettingRightUp2);
        spEditor.putString("mstrKeyLeftDown1", mstrSettingLeftDown1);
        spEditor.putString("mstrKeyLeftDown2", mstrSettingLeftDown2);
        spEditor.putString("mstrKeyRightDown1", mstrSettingRightDown1);
        spEditor.putString("mstrKeyRightDown2", mstrSettingRightDown2);
        spEditor.apply();
        spEditor.commit();
    }
    /**
     * Repaints on every return to the foreground, so the views match the fields after the activity
     * was stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //再描画
        mdlOnDraw();
    }
    /**
     * Restores the default match state. The lock and the key bindings are left alone, and the
     * caller releases the lock after repainting.
     */
    private void mdlOnClear()
    {
        //ぶろっく、停止は解除しない

        //クリア
        mPointA = 0;
        // Games and the side/serve flags also reset, so A is back on the left and serving.
        mPointB = 0;
        mGameA = 0;
        mGameB = 0;
        mbooLeftIsA = true;//左に点数を出すか
        mbooServiceIsA = true;//現在Aのサーブか
        mbooFirstServiceIsA = true;//ゲーム開始時Aのサーブか
    }
    /**
     * Applies one tap or long press to a score or game view. It takes the lock, plays the point
     * sound, changes the player shown on the tapped side within the limits, tints the area green
     * for an add or red for a subtract, and may switch the server. The lock is always released one
     * second later by runNextRead.
     */
    private void mdlOnTap(View objControl, boolean booIncrement)
    {
        //ボタンをタップしたときの動作
        if(mbooStop) {
            return;
        }
        //止めるをセット
        mbooStop = true;
        // The sound plays before the bounds check, so a tap at 0 or at the cap still sounds and
        // still starts the one-second lock.
        mdlSoundPlay(this, mSoundPoint);

        // The case branches set this only when a value actually changed, so null afterwards means
        // the tap had no effect. That skips the tint and the serve change.
        mClickView = null;

        //ゲームハンドラ処理へ
        switch (objControl.getId()) {
            case R.id.lblLeft:
                //加算系なら
                if (booIncrement) {
                    // The left score view belongs to A only while A is shown on the left,
                    // otherwise to B.
                    if (mbooLeftIsA) {
                        if(mPointA < 99) {
                            mPointA++;
                            mClickView = findViewById(R.id.layLeft);
                        }
                    }
                    else {
                        if(mPointB < 99) {
                            mPointB++;
                            mClickView = findViewById(R.id.layLeft);
                        }
                    }
                    // Green marks an accepted add.
                    if(mClickView != null) {
                        mClickView.setBackgroundColor(Color.parseColor("#00ff00"));
                    }
                }
                else {
                    //減算系なら
                    if (mbooLeftIsA) {
                        if(mPointA > 0) {
                            mPointA--;
                            mClickView = findViewById(R.id.layLeft);
                        }
                    }
                    else {
                        if(mPointB > 0) {
                            mPointB--;
                            mClickView = findViewById(R.id.layLeft);
                        }
                    }
                    // Red marks an accepted subtract.
                    if(mClickView != null) {
                        mClickView.setBackgroundColor(Color.parseColor("#ff0000"));
                    }
                }
                //サーブをここで切り替える
                //変化しているなら、10点以上かつイーブンかで処理を行う
                if(mClickView != null) {
                    // Once both players have at least 10, the serve changes on every point. Below
                    // that, an add switches the server when the new total is even, which gives two
                    // serves each, and a subtract switches when the new total is odd, which undoes
                    // the earlier switch. Example: 1-0 to 2-0 gives total 2, so the serve passes.
                    // Undoing it, 2-0 to 1-0 gives total 1, so the serve returns.
                    if (mPointA >= 10 && mPointB >= 10) {
                        mbooServiceIsA = ! mbooServiceIsA;
                    } else if (booIncrement) {
                        if ((mPointA + mPointB) % 2 == 0) {
                            //サーブ交代
                            mbooServiceIsA = ! mbooServiceIsA;
                        }
                    } else {
                        if ((mPointA + mPointB) % 2 == 1) {
                            //サーブ交代
                            mbooServiceIsA = ! mbooServiceIsA;
                        }
                    }
                }
                break;
            // Mirror of the left case. The right score belongs to B while A is on the left.
            case R.id.lblRight:
                //加算系なら
                if (booIncrement) {
                    if (mbooLeftIsA) {
                        if(mPointB < 99) {
                            mPointB++;
                            mClickView = findViewById(R.id.layRight);
                        }
                    }
                    else {
                        if(mPointA < 99) {
                            mPointA++;
                            mClickView = findViewById(R.id.layRight);
                        }
                    }
                    if(mClickView != null) {
                        mClickView.setBackgroundColor(Color.parseColor("#00ff00"));
                    }
                }
                else {
                    //減算系なら
                    if (mbooLeftIsA) {
                        if(mPointB > 0) {
                            mPointB--;
                            mClickView = findViewById(R.id.layRight);
                        }
                    }
                    else {
                        if(mPointA > 0) {
                            mPointA--;
                            mClickView = findViewById(R.id.layRight);
                        }
                    }
                    if(mClickView != null) {
                        mClickView.setBackgroundColor(Color.parseColor("#ff0000"));
                    }
                }
                //サーブをここで切り替える
                //変化しているなら、10点以上かつイーブンかで処理を行う
                if(mClickView != null) {
                    if (mPointA >= 10 && mPointB >= 10) {
                        mbooServiceIsA = ! mbooServiceIsA;
                    } else if (booIncrement) {
                        if ((mPointA + mPointB) % 2 == 0) {
                            //サーブ交代
                            mbooServiceIsA = ! mbooServiceIsA;
                        }
                    } else {
                        if ((mPointA + mPointB) % 2 == 1) {
                            //サーブ交代
                            mbooServiceIsA = ! mbooServiceIsA;
                        }
                    }
                }
                break;
            // Game counters only change between 0 and 9 and never affect the serve.
            case R.id.lblGameLeft:
                //加算系なら
                if (booIncrement) {
                    if (mbooLeftIsA) {
                        if(mGameA < 9) {
                            mGameA++;
                            mClickView = findViewById(R.id.layGameLeft);
                        }
                    }
                    else {
                        if(mGameB < 9) {
                            mGameB++;
                            mClickView = findViewById(R.id.layGameLeft);
                        }
                    }
                    if(mClickView != null) {
                        mClickView.setBackgroundColor(Color.parseColor("#00ff00"));
                    }
                }
                else {
                    //減算系なら
                    if (mbooLeftIsA) {
                        if(mGameA > 0) {
                            mGameA--;
                            mClickView = findViewById(R.id.layGameLeft);
                        }
                    }
                    else {
                        if(mGameB > 0) {
                            mGameB--;
                            mClickView = findViewById(R.id.layGameLeft);
                        }
                    }
                    if(mClickView != null) {
                        mClickView.setBackgroundColor(Color.parseColor("#ff0000"));
                    }
                }
                break;
            // Right game counter, mirroring the left one with A and B swapped.
            case R.id.lblGameRight:
                //加算系なら
                if (booIncrement) {
                    if (mbooLeftIsA) {
                        if(mGameB < 9) {
                            mGameB++;
                            mClickView = findViewById(R.id.layGameRight);
                        }
                    }
                    else {
                        if(mGameA < 9) {
                            mGameA++;
                            mClickView = findViewById(R.id.layGameRight);
                        }
                    }
                    if(mClickView != null) {
                        mClickView.setBackgroundColor(Color.parseColor("#00ff00"));
                    }
                }
                else {
                    //減算系なら
                    if (mbooLeftIsA) {
                        if(mGameB > 0) {
                            mGameB--;
                            mClickView = findViewById(R.id.layGameRight);
                        }
                    }
                    else {
                        if(mGameA > 0) {
                            mGameA--;
                            mClickView = findViewById(R.id.layGameRight);
                        }
                    }
                    if(mClickView != null) {
                        mClickView.setBackgroundColor(Color.parseColor("#ff0000"));
                    }
                }
                break;
        }

        // This fires on every total that is a non-zero multiple of 6 (6, 12, 18, and so on). It
        // also fires on a rejected tap or a game-counter tap while the total already sits on such
        // a value. The title check in mdlOnDraw uses the same rule.
        //ゲーム内の点数が６点ごとにタオルの音を流す
        if ((mPointA + mPointB) != 0 && (mPointA + mPointB) % 6 == 0) {
            mdlSoundPlay(this, mSoundMessage);

        }

        //同じ値を読み込まないよう１秒間の制御をかける
        handler.postDelayed(runNextRead, 1000);
    }
    //キーコードを取得する
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
    {
        // Turns a mapped hardware key into the same click or long click a finger would give, so
        // the lock, sounds and repaint behave identically.
        String strKeyName = "";

        // The back key keeps its default handling and is never looked up as a binding.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        //スキャンコードから表示名を取得する
        // Bindings are matched on the scan code rather than the Android key code.
        int intScanCode = keyEvent.getScanCode();
        strKeyName = mdlGetKeyName(intScanCode);

        //スキャンコードが取れなければ終了
        if (intScanCode == 0) {
            // A key event with no scan code is left unhandled for the default key handling.
            return false;
        }
        //不要なキーが押されても処理済みとする
        if (strKeyName.equals("")) {
            // Keys without a label are consumed with no effect.
            return true;
        }

        //当たるなら処理実行
        if (strKeyName.equals(mstrSettingLeftUp1) || strKeyName.equals(mstrSettingLeftUp2)) {
            // The checks run in the order left up, right up, left down, right down, and the first
            // match wins. The editor keeps each label in at most one group. An empty label never
            // reaches this point, so an empty slot never matches.
            mLeftView.performClick();
        } else if (strKeyName.equals(mstrSettingRightUp1) || strKeyName.equals(mstrSettingRightUp2)) {
            mRightView.performClick();
        } else if (strKeyName.equals(mstrSettingLeftDown1) || strKeyName.equals(mstrSettingLeftDown2)) {
            mLeftView.performLongClick();
        } else if (strKeyName.equals(mstrSettingRightDown1) || strKeyName.equals(mstrSettingRightDown2)) {
            mRightView.performLongClick();
        }

        // Every labelled key is reported as handled, even one bound to nothing.
        return true;
    }
    /**
     * Repaints everything from the fields. It sets the title, resolves which physical views belong
     * to A and to B, writes points and games, and colours the serve markers.
     */
    public void mdlOnDraw()
    {
        //タイトルを表示
        if ((mPointA + mPointB) != 0 && (mPointA + mPointB) % 6 == 0) {
            ((TextView)findViewById(R.id.lblTitle)).setText(getString(R.string.towel_time));
            // The title switches to the towel message in red on any non-zero total divisible by 6,
            // using the same rule that plays the message sound in mdlOnTap.
            mTitleView.setBackgroundColor(Color.parseColor("#ff0000"));
        } else {
            mTitleView.setBackgroundColor(Color.parseColor("#000000"));
            ((TextView)findViewById(R.id.lblTitle)).setText(this.mstrTitle);
        }

        //Aの点数を出す側を決める
        TextView lblLeft = null;
        // From here on, lblLeft, lblGameLeft and lblServiceLeft always mean A's views and the
        // Right names mean B's, whichever side they sit on.
        TextView lblRight = null;
        TextView lblGameLeft = null;
        TextView lblGameRight = null;
        TextView lblServiceLeft1 = null;
        TextView lblServiceLeft2 = null;
        TextView lblServiceRight1 = null;
        TextView lblServiceRight2 = null;
        // When A is on the right, the physical ids are swapped, so the code below can write A's
        // values without further side checks.
        if (mbooLeftIsA) {
            lblLeft = findViewById(R.id.lblLeft);
            lblGameLeft = findViewById(R.id.lblGameLeft);
            lblServiceLeft1 = findViewById(R.id.lblServiceLeft1);
            lblServiceLeft2 = findViewById(R.id.lblServiceLeft2);
            lblRight = findViewById(R.id.lblRight);
            lblGameRight = findViewById(R.id.lblGameRight);
            lblServiceRight1 = findViewById(R.id.lblServiceRight1);
            lblServiceRight2 = findViewById(R.id.lblServiceRight2);
        }
        else {
            lblLeft = findViewById(R.id.lblRight);
            lblGameLeft = findViewById(R.id.lblGameRight);
            lblServiceLeft1 = findViewById(R.id.lblServiceRight1);
            lblServiceLeft2 = findViewById(R.id.lblServiceRight2);
            lblRight = findViewById(R.id.lblLeft);
            lblGameRight = findViewById(R.id.lblGameLeft);
            lblServiceRight1 = findViewById(R.id.lblServiceLeft1);
            lblServiceRight2 = findViewById(R.id.lblServiceLeft2);
        }

        lblLeft.setText(String.valueOf(mPointA));
        // A score of 10 or more turns orange, marking the deuce range where the serve changes on
        // every point.
        if (mPointA >= 10) {
            lblLeft.setTextColor(Color.parseColor("#ffa500"));
        } else {
            lblLeft.setTextColor(Color.parseColor("#000000"));
        }
        lblGameLeft.setText(String.valueOf(mGameA));

        // Both markers are reset to grey first, so a marker lit on a previous paint goes dark when
        // the serve moves.
        lblServiceLeft1.setBackgroundColor(Color.parseColor("#cccccc"));
        lblServiceLeft2.setBackgroundColor(Color.parseColor("#cccccc"));

        // The server's first marker is always yellow. The second lights on odd totals before both
        // reach 10, showing the second serve of the pair. Example: at 0-0 A has one marker, at 1-0
        // A has two, and at 2-0 the serve has passed to B with one marker.
        if (mbooServiceIsA) {
            lblServiceLeft1.setBackgroundColor(Color.parseColor("#ffff00"));
            if (mPointA < 10 || mPointB < 10) {
                if ((mPointA + mPointB) % 2 == 1) {
                    lblServiceLeft2.setBackgroundColor(Color.parseColor("#ffff00"));
                }
            }
        }

        // B's score, coloured by the same 10-point rule as A's.
        lblRight.setText(String.valueOf(mPointB));
        if (mPointB >= 10) {
            lblRight.setTextColor(Color.parseColor("#ffa500"));
        } else {
            lblRight.setTextColor(Color.parseColor("#000000"));
        }
        lblGameRight.setText(String.valueOf(mGameB));

        lblServiceRight1.setBackgroundColor(Color.parseColor("#cccccc"));
        lblServiceRight2.setBackgroundColor(Color.parseColor("#cccccc"));
        // B's markers follow the same rule when B is serving.
        if (! mbooServiceIsA) {
            lblServiceRight1.setBackgroundColor(Color.parseColor("#ffff00"));
            if (mPointA < 10 || mPointB < 10) {
                if ((mPointA + mPointB) % 2 == 1) {
                    lblServiceRight2.setBackgroundColor(Color.parseColor("#ffff00"));
                }
            }
        }
    }

    //サウンド関係の処理
    // ***
    //サウンド処理
    private SoundPool mSound = null;
    /**
     * Sound ids passed to mdlSoundPlay. Below API 21 they are the fixed numbers 1 to 5 that its
     * switch recognises. Otherwise they are the ids returned by SoundPool.load.
     */
    public int mSoundPoint;
    public int mSoundOpen;
    public int mSoundNextGame;
    public int mSoundMessage;
    public int mSoundGameOver;
    // ***

    //サウンドを初期化する
    public void mdlSoundInitialize(Context context)
    {
        // Below API 21 no pool is built, and mdlSoundPlay creates a MediaPlayer per sound from
        // these numbers.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            mSoundPoint = 1;
            mSoundOpen = 2;
            mSoundNextGame = 3;
            mSoundMessage = 4;
            mSoundGameOver = 5;
        }
        else
        {
            // Up to five sounds can overlap.
            mSound = mdlGetSoundPool(5);
            // Each raw resource is loaded once with priority 1, and the returned id is kept for
            // playback and for unloading in mdlSoundFinalize.
            mSoundPoint = mSound.load(context, R.raw.ttsb1, 1);
            mSoundOpen = mSound.load(context, R.raw.ttsb2, 1);
            mSoundNextGame = mSound.load(context, R.raw.ttsb3, 1);
            mSoundMessage = mSound.load(context, R.raw.ttsb4, 1);
            mSoundGameOver = mSound.load(context, R.raw.ttsb5, 1);
        }
    }
    //サウンドを取得する（新APIの利用例）
    public SoundPool mdlGetSoundPool(int intMaxStreams)
    {
        // Returns null below API 21. The only call, from mdlSoundInitialize, is reached on API 21
        // and up.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            return null;
        }
        else
        {
            // Media usage and music content type route the sounds through the media volume stream.
            AudioAttributes adaAudioAttribute = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)//サウンドの振り分け方法を何にするのか、今回はメディアになる
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)//音楽を再生する
                    .build();
            //鳴らすことができる音の数を設定できる
            return new SoundPool.Builder().setAudioAttributes(adaAudioAttribute).setMaxStreams(intMaxStreams).build();
        }
    }
    //サウンドを鳴らす処理
    public MediaPlayer mMediaPlayer = null;
    /**
     * Plays one of the five sounds, posting to the UI thread so callers on any thread are served
     * in order with the view updates.
     */
    public void mdlSoundPlay(final AppCompatActivity objActivity, final int sndSoundId)
    {
        objActivity.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                // Before API 21 each sound stops and releases the previous MediaPlayer and creates a
                // new one, so only one sound plays at a time. An ID outside 1 to 5 plays nothing.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                {
                    // Stops and frees the previous player before creating the next, so at most one
                    // MediaPlayer is held.
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                    }
                    mMediaPlayer = null;
                    switch (sndSoundId) {
                        case 1:
                            mMediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.ttsb1);
                            break;
                        case 2:
                            mMediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.ttsb2);
                            break;
                        case 3:
                            mMediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.ttsb3);
                            break;
                        case 4:
                            mMediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.ttsb4);
                            break;
                        case 5:
                            mMediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.ttsb5);
                            break;
                    }
                    // MediaPlayer.create returns null on failure or for an unknown id, so playback
                    // is attempted only when a player exists.
                    if (mMediaPlayer != null) {
                        mMediaPlayer.seekTo(0);
                        mMediaPlayer.start();
                    }
                }
                else
                {
                    // Plays at full left and right volume with priority 0, no loop (0 repeats) and
                    // normal rate.
                    mSound.play(sndSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
                }
            }
        });
    }
    //サウンドインスタンス削除処理
    public void mdlSoundFinalize()
    {
        // Frees whichever backend mdlSoundInitialize chose: the last MediaPlayer below API 21,
        // otherwise the pool after unloading each of its five samples.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
        else {
            mSound.unload(mSoundPoint);
            mSound.unload(mSoundOpen);
            mSound.unload(mSoundNextGame);
            mSound.unload(mSoundMessage);
            mSound.unload(mSoundGameOver);
            // After release the pool is nulled, so any later mdlSoundPlay on API 21 and up would
            // have no pool to use.
            mSound.release();
            mSound = null;
        }
    }
    @Override
    public void onDestroy() {
        // Sound resources are freed when the activity is destroyed, including the destroy caused
        // by a rotation, and onCreate builds them again.
        super.onDestroy();
        mdlSoundFinalize();
    }

    //キーのスキャンコードを表示名に変換する処理
    public String mdlGetKeyName(int intKeyScanCode)
    {
        switch (intKeyScanCode) {
            case 304:
                return "A";
            case 305:
                return "X";
            case 306:
                return "B";
            case 307:
                return "Y";
            case 308:
                return "B";
            case 309:
                return "Z";
            case 544:
                return "A";
            case 545:
                return "Y";
            default:
                // Codes not listed in the outer switch are checked in this second switch. A code
                // matched in neither falls out to the empty result.
                switch (intKeyScanCode) {
                    case 546:
                        return "X";
                    case 547:
                        return "B";
                    case 316:
                    case 317:
                        return "Z";
                    case 312:
                    case 313:
                    case 314:
                    case 315:
                        return "S";
                }
        }

        // The empty string means "no label". Both key handlers ignore or pass on such keys, and a
        // binding slot can never hold a matchable empty key.
        return "";
    }
}
