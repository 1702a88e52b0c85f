/*
 * Turns raw room sensor readings, passed as numeric strings, into 0–100 scores for air quality
 * (oxygen), light, temperature, humidity and PM2.5 (cleanData), and keeps a thrift score next to
 * them. Each String setter parses with Float.parseFloat, rounds to int and maps bands to a score,
 * with null meaning 100. The setters for current, outdoor and set temperature and for lamp counts
 * recompute thrift at once through getThriftData, which unboxes cleanData, so cleanData must be
 * set before any of them runs. getComfortData weights oxygen 80% and light 20%.
 */
package com.elridex.bean.broadcast;

import com.alibaba.fastjson.JSON;

import java.util.Calendar;

public class Grade {
    // 空气质量 等级级分数
    private Integer oxygen;
    // 光线 等级级分数
    private Integer light;
    // 温度 等级级分数
    private Integer temp;
    // 湿度 等级级分数
    private Integer humidity;
    // PM2.5  等级级分数
    private Integer cleanData;

    // 温度数据
    private int nowT;
    /**
     * outT and setT stay 0 until their setters run, and each of those setters recomputes thrift.
     */
    private int outT;
    private int setT;
    // 灯数据
    private int lampOnNum;
    /**
     * Divisor for the lamp percentage; 0 makes the lamp consumption 0 instead of dividing by zero.
     */
    private int lampNum;

    private Integer roomID;
    private Integer thrift;// 节约（使用者行为）
    private Integer safety;// 安全

    public Grade() {
    }

    /**
     * Fixed starting scores; thrift is assigned 80 directly rather than computed, and cleanData is
     * non-null, so later temperature or lamp setters can recompute thrift.
     */
    public Grade(Integer roomID, int lampNum) {
        this.roomID = roomID;
        this.lampNum = lampNum;
        this.oxygen = 100;
        this.light = 70;
        this.temp = 90;
        this.humidity = 80;
        this.cleanData = 60;
        this.thrift = 80;
        this.safety = 80;
    }

    /**
     * setCleanData runs first because setTemp calls setNowT, which recomputes thrift from
     * cleanData; with cleanData still null, unboxing would throw NullPointerException. thrift and
     * safety are then overwritten with 100, replacing that computed value.
     */
    public Grade(String oxygen, String light, String temp, String humidity, String cleanData) {
        setCleanData(cleanData);
        setHumidity(humidity);
        setLight(light);
        setTemp(temp);
        setOxygen(oxygen);

        this.thrift = 100;
        this.safety = 100;
    }


    public Integer getRoomID() {
        return roomID;
    }

    public Integer getThrift() {
        return thrift;
    }


    public Integer getSafety() {
        return safety;
    }

    public void setOutT(Integer outT) {
        this.outT = outT;
        getThriftData();
    }

    public void setNowT(Integer nowT) {
        this.nowT = nowT;
        getThriftData();
    }

    public void setSetT(Integer setT) {
        this.setT = setT;
        getThriftData();
    }

    /**
     * Adds to the running count instead of replacing it, e.g. calls with 2 then 3 leave lampOnNum
     * at 5.
     */
    public void setLampOnNum(Integer lampOnNum) {
        this.lampOnNum += lampOnNum;
        getThriftData();
    }

    public void setLampNum(Integer lampNum) {
        this.lampNum = lampNum;
        getThriftData();
    }

    public Integer getOxygen() {
        return oxygen;
    }

    public void setOxygen(Integer oxygen) {
        this.oxygen = oxygen;
    }

    public Integer getLight() {
        return light;
    }

    public void setLight(Integer light) {
        this.light = light;
    }

    public Integer getTemp() {
        return temp;
    }

    public void setTemp(Integer temp) {
        this.temp = temp;
    }

    public Integer getHumidity() {
        return humidity;
    }

    public void setHumidity(Integer humidity) {
        this.humidity = humidity;
    }

    public Integer getCleanData() {
        return cleanData;
    }

    public void setCleanData(Integer cleanData) {
        this.cleanData = cleanData;
    }

    /**
     * oxygen and light must be set, or unboxing null throws NullPointerException; e.g. oxygen 80
     * and light 65 give 64 + 13 = 77.
     */
    public int getComfortData() {
        return (int) (oxygen * 0.8 + light * 0.2);
    }


    public void setLight(String light) {
        if (light == null) {
            this.light = 100;
        }else {
            int lightInt = Math.round(Float.parseFloat(light));

            // Example: "650" rounds to 650, inside 300–1300, so the score is 100 - 350 / 10 = 65;
            // "20" gives 40, and anything above 1300 gives 0.
            if (300 <= lightInt && 1300 >= lightInt) {
                this.light = 100 - (lightInt - 300) / 10;

            } else if (lightInt >= 50 && lightInt <= 300) {
                this.light = 100;

            } else if (lightInt < 50) {
                this.light = lightInt * 2;

            } else {
                this.light = 0;
            }
        }


    }


    public void setTemp(String temp) {
        if (temp == null) {
            this.temp = 100;
        }else {
            float temperF = Float.parseFloat(temp);
            int tempInt = Math.round(temperF);

            // Stores the rounded reading and recomputes thrift before the score is chosen;
            // readings 8 to 17 use the table, above 17 score 100, below 8 score 0, e.g. "16.6"
            // rounds to 17 and scores 92.
            setNowT(tempInt);
            switch (tempInt) {
                case 17:
                    this.temp = 92;
                    break;
                case 16:
                    this.temp = 84;
                    break;
                case 15:
                    this.temp = 80;
                    break;
                case 14:
                    this.temp = 76;
                    break;
                case 13:
                    this.temp = 68;
                    break;
                case 12:
                    this.temp = 60;
                    break;
                case 11:
                    this.temp = 52;
                    break;
                case 10:
                    this.temp = 40;
                    break;
                case 9:
                    this.temp = 24;
                    break;
                case 8:
                    this.temp = 8;
                    break;

                default:
                    if (tempInt < 8) {
                        this.temp = 0;

                    } else{
                        this.temp = 100;
                    }

                    break;
            }
        }
    }


    public void setHumidity(String humidity) {
        if (humidity == null) {
            this.humidity = 100;
        }else {
            int wetDataInt = Math.round(Float.parseFloat(humidity));

            // 54–56 scores 100 and each step away costs 4: 40 gives (25 - 14) * 4 = 44, 70 gives
            // (25 - 14) * 4 = 44, and 29 or 81 fall to 0.
            if (wetDataInt >= 54 && wetDataInt <= 56) {
                this.humidity = 100;
            } else if (wetDataInt >= 29 && wetDataInt <= 53) {
                this.humidity = (25 - (54 - wetDataInt)) * 4;
            } else if (wetDataInt >= 57 && wetDataInt <= 81) {
                this.humidity = (25 - (wetDataInt - 56)) * 4;
            } else if (wetDataInt <= 28 || wetDataInt >= 82) {
                this.humidity = 0;
            } else {
                this.humidity = 0;
            }
        }
    }


    public void setCleanData(String cleanData) {
        if (cleanData == null) {
            this.cleanData = 100;
        }else {
            int cleanDataInt = Math.round(Float.parseFloat(cleanData));

            // Integer division makes steps of 3: 37 gives (25 - 0) * 4 = 100, 80 gives (25 - 15) *
            // 4 = 40, and 110 gives 0.
            if (cleanDataInt <= 35) {
                this.cleanData = 100;
            } else if (cleanDataInt >= 36 && cleanDataInt <= 110) {
                this.cleanData = (25 - (cleanDataInt - 35) / 3) * 4;
            } else if (cleanDataInt > 110) {
                this.cleanData = 0;
            } else {
                this.cleanData = 0;
            }
        }
    }

    public void setOxygen(String oxygen) {


        if (oxygen == null) {
            this.oxygen = 100;
        }else {
            int oxygenInt = Math.round(Float.parseFloat(oxygen));
            // Readings below 350 also score 0; within 451–1950 each full 60 above 450 costs 4
            // points, e.g. 750 gives (25 - 5) * 4 = 80.
            if (oxygenInt >= 350 && oxygenInt <= 450) {
                this.oxygen = 100;
            } else if (oxygenInt >= 451 && oxygenInt <= 1950) {
                this.oxygen = (25 - (oxygenInt - 450) / 60) * 4;

            } else if (oxygenInt > 1950) {

                this.oxygen = 0;

            } else {
                this.oxygen = 0;

            }
        }
    }

    public int getComfortData(String oxygen, String light) {

        // Computes from the stored oxygen and light scores, the same formula as getComfortData().
        int score = (int) (this.oxygen * 0.8 + this.light * 0.2);

        return score;
    }




    // 获取 节约（使用者行为）
    private int getThriftData() {
        // Consumptions are 0–100 and inverted before weighting; e.g. 1 of 4 lamps on gives lampT
        // 25, cleanData 100 gives cleanT 50, temperT is 0, so T = 80 + 5 + 7.5, truncated to 92.
        int lampT = getLampConsume(lampOnNum, lampNum);
        int temperT = getTemperComsume(nowT, outT, setT);
        int cleanT = getCleanConsume(cleanData);
        int T = (int) (0.8 * (100 - temperT) + 0.1 * (100 - cleanT) + 0.1 * (100 - lampT));

        this.thrift = T;
        return T;
    }

    // 灯 消费
    private int getLampConsume(int lampOn, int lampSum) {
        // Percentage of lamps on, integer-divided, e.g. 3 of 4 gives 75.
        return lampSum == 0 ? 0 : lampOn * 100 / lampSum;
    }

    // 空气清洁度 消费
    private int getCleanConsume(int ug_m3) {
        // Clamps to 0–100: values up to 50 give 0, 51–150 give the value minus 50, and above 150
        // give 100.
        int i;
        if (ug_m3 > 150) {
            i = 100;
        } else if (ug_m3 < 50) {
            i = 0;
        } else {
            i = ug_m3 - 50;
        }
        return i;
    }

    // 温度消费
    private int getTemperComsume(int nowT, int outT, int setT) {

        // Calendar.MONTH is zero-based, hence the +1; June through September use the summer
        // limits, every other month the winter ones.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;

        int T;
        if (month == 6 || month == 7 || month == 8 || month == 9) {
            T = getSummer(nowT, outT, setT);
        } else {
            T = getWinter(nowT, outT, setT);
        }

        return T;
    }

    // 预设温差 最大27°   系数    室内     室外
    private int getSummer(int nowT, int outT, int setT) {


        // Differences are capped at 27 degrees here and at 19 in getWinter.
        int nowT_ = Math.abs(nowT - setT);
        int outT_ = Math.abs(outT - setT);

        if (nowT_ > 27) {
            nowT_ = 27;
        }
        if (outT_ > 27) {
            outT_ = 27;
        }

        return 0 * nowT_ + 0 * outT_;
    }

    private int getWinter(int nowT, int outT, int setT) {

        int nowT_ = Math.abs(nowT - setT);
        int outT_ = Math.abs(outT - setT);

        if (nowT_ > 19) {
            nowT_ = 19;
        }
        if (outT_ > 19) {
            outT_ = 19;
        }

        return 0 * nowT_ + 0 * outT_;
    }


    @Override
    public String toString() {
        return "Sensor [roomID=" + roomID + ", lampNum=" + lampNum + "]";
    }


    /**
     * Serializes a default-score Grade with fastjson and prints the JSON length and text.
     */
    public static void main(String[] args) {
        Grade sensor = new Grade(1, 1);


        String jsonString = JSON.toJSONString(sensor);

        System.out.println(jsonString.length() + "--------" + jsonString);
    }


}
