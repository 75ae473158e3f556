/*
 * Turns rows of integer trade records into text and colors for a five-column list row (time,
 * price, volume with arrow, position difference, trade property) and serves them to a ListView.
 * setData fills two parallel matrices, fData for strings and fColor for colors, row by row.
 * getView reads one row from each matrix into a freshly inflated layout. clearData drops both
 * matrices so the list shows nothing. The static getProperty maps a direction flag, a volume and a
 * position difference to a label; setData's own switch produces the same labels, and
 * FTSVolumnFragment reuses getProperty for a packed value.
 */
package com.elveza.gpad.quote.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynono.android.app.Drawer;

import com.elveza.android.util.Formattion;
import com.elveza.gpad.mocha.R;

public class FTSVolumnAdapter extends BaseAdapter
{

    /**
     * Values for setData's fType: only 2 switches prices to three decimals, and any other value
     * gives one decimal.
     */
    public final static int TYPE_STOCK    = 1;
    public final static int TYPE_TREASURY = 2;

    /**
     * Arrow text for the volume column, chosen in getView from that column's color.
     */
    private final static String       UP_ARROW = "↑";
    private final static String       DOWN_ARROW = "↓";

    private LayoutInflater            mInflater;

    /**
     * One row per input record with five entries: time, price, volume, position difference and
     * property; fColor holds the matching colors. Both are null before the first non-empty setData
     * and after clearData.
     */
    private String[][]                fData;
    private int[][]                   fColor;


    public FTSVolumnAdapter(Context context)
    {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 设置列表内容
     *
     * @param data
     * @param close
     * @param fType
     */
    public void setData(int[][] data, int close, int fType)
    {
        // An empty array leaves the previously set rows in place instead of clearing them.
        if (data.length > 0)
        {
            fData = new String[data.length][5];
            fColor = new int[data.length][5];
            // Input columns are read as 0 time, 1 price, 2 volume, 3 position difference, 4
            // direction flag; the time column keeps only the first five characters of
            // Formattion.FormatTime's text, so a shorter string throws.
            for (int i = 0; i < data.length; i++)
            {
                //============第1列==============
                fData[i][0] = Formattion.FormatTime(data[i][0]).substring(0, 5);
                fColor[i][0] = Color.WHITE;

                //============第2列==============
                int curPrice = data[i][1];
                int decimals = 1;
                // The literal 2 matches TYPE_TREASURY.
                if (fType == 2)
                {
                    //国债默认3位小数点
                    decimals = 3;
                }

                fData[i][1] = Drawer.formatPrice(curPrice, decimals);

                // Price is colored against the close passed in, e.g. close 3500 and price 3512
                // gives red, 3490 gives green (0xff00cc00), 3500 gives white.
                if (curPrice > close)
                {
                    fColor[i][1] = Color.RED;
                }
                else if (curPrice < close)
                {
                    fColor[i][1] = 0xff00cc00;
                }
                else
                {
                    fColor[i][1] = Color.WHITE;
                }

                //============第3列==============
                fData[i][2] = "" + data[i][2];

                // The direction flag sets the volume color (1 red, 2 green, otherwise white); that
                // color later picks the arrow and is copied to the property column.
                int flag = data[i][4];
                if (flag == 1)
                {
                    fColor[i][2] = Color.RED;
                }
                else if (flag == 2)
                {
                    fColor[i][2] = 0xff00cc00;
                }
                else
                {
                    fColor[i][2] = Color.WHITE;
                }

                //============第5列==============
                int positionDiff = data[i][3];
                fData[i][3] = positionDiff + "手";
                // The position difference column always uses this fixed yellow, whatever the sign.
                fColor[i][3] = 0xffe9e217;


                //5
                fData[i][4] = getProperty(flag, data[i][2], positionDiff);

                switch (flag)
                {
                    case 1:
                        // Equal volume and |difference| wins first, so volume 0 with difference 0
                        // reads as 双开, not 多换. Example for flag 1 and volume 10: difference 10
                        // gives 双开, 4 gives 多开, -4 gives 空平, 0 gives 多换.
                        if (data[i][2] == Math.abs(positionDiff))
                        {
                            fData[i][4] = "双开";
                        }
                        else if (positionDiff > 0)
                        {
                            fData[i][4] = "多开";
                        }
                        else if (positionDiff < 0)
                        {
                            fData[i][4] = "空平";
                        }
                        else
                        {
                            fData[i][4] = "多换";
                        }
                        break;

                    case 2:
                        if (data[i][2] == Math.abs(positionDiff))
                        {
                            fData[i][4] = "双平";
                        }
                        else if (positionDiff > 0)
                        {
                            fData[i][4] = "空开";
                        }
                        else if (positionDiff < 0)
                        {
                            fData[i][4] = "多平";
                        }
                        else
                        {
                            fData[i][4] = "空换";
                        }
                        break;
                    // Any flag other than 1 or 2 leaves the property blank.
                    default:
                        fData[i][4] = "";
                }

                // The property takes the volume color, so it shows red, green or white with the
                // same flag.
                fColor[i][4] = fColor[i][2];
            }
        }
    }

    /**
     * 清空列表内容
     */
    public void clearData()
    {
        // With both matrices null, getCount returns 0 and getView returns null.
        fData = null;
        fColor = null;
    }

    @Override
    public int getCount()
    {
        return (fData == null) ? 0 : fData.length;
    }

    @Override
    public Object getItem(int position)
    {
        // Rows are not exposed as items: getItem is always null and getItemId always 0.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = null;
        if (fData == null)
        {
            return v;
        }

        String[] fdata = fData[position];
        int[] fcolor = fColor[position];

        // A new row is inflated on every call; convertView is never reused.
        v = mInflater.inflate(R.layout.fts_volumn_row, null);

        TextView time = (TextView) v.findViewById(R.id.time);
        time.setText(fdata[0]);
        time.setTextColor(fcolor[0]);

        TextView price = (TextView) v.findViewById(R.id.price);
        price.setText(fdata[1]);
        price.setTextColor(fcolor[1]);

        TextView quality = (TextView) v.findViewById(R.id.quality);
        quality.setText(fdata[2]);
        quality.setTextColor(fcolor[2]);

        TextView arrow = (TextView) v.findViewById(R.id.arrow);
        // The arrow is derived by comparing colors, so it depends on setData using exactly
        // Color.RED and 0xff00cc00 for the volume column.
        if (fcolor[2] == Color.RED)
        {
            arrow.setText(UP_ARROW);
        }
        else if (fcolor[2] == 0xff00cc00)
        {
            arrow.setText(DOWN_ARROW);
        }
        else
        {
            arrow.setText("");
        }
        arrow.setTextColor(fcolor[2]);

        TextView position_difference = (TextView) v.findViewById(R.id.position_difference);
        position_difference.setText(fdata[3]);
        position_difference.setTextColor(fcolor[3]);

        TextView property = (TextView) v.findViewById(R.id.property);
        property.setText(fdata[4]);
        property.setTextColor(fcolor[4]);

        return v;
    }

    /**
     * Returns "" for flags other than 1 or 2. Example with flag 2 and count 6: pd 6 or -6 gives
     * 双平, 3 gives 空开, -3 gives 多平, 0 gives 空换.
     */
    public static String getProperty(int flag, int count, int pd)
    {

        String property = "";
        switch (flag)
        {
            case 1:
                if (count == Math.abs(pd))
                {
                    property = "双开";
                }
                else if (pd > 0)
                {
                    property = "多开";
                }
                else if (pd < 0)
                {
                    property = "空平";
                }
                else
                {
                    property = "多换";
                }
                break;

            case 2:
                if (count == Math.abs(pd))
                {
                    property = "双平";
                }
                else if (pd > 0)
                {
                    property = "空开";
                }
                else if (pd < 0)
                {
                    property = "多平";
                }
                else
                {
                    property = "空换";
                }
                break;
            default:
        }
        return property;
    }

}
