/*
 * Computes the point at a given angle on a circle and keeps it in two fields, which getPosX and
 * getPosY read. Both return 0 before the first calculation.
 */
package com.torralin.zixun.utils;

public class XChartCalc {
    private  float posX = 0.0f,posY = 0.0f;

    //根据角度、圆心及半径求坐标
    public void CalcArcEndPointXY(float cirX, float cirY, float radius, float cirAngle){
        // Each quadrant reduces the angle to one under 90 degrees and then applies signs, with y
        // growing with sine, so 90 degrees lands at cirY + radius. For example, centre (0,0),
        // radius 10 and angle 120 give posAngle 60, so x = -10·cos60 = -5 and y = 10·sin60 ≈ 8.66.
        float posAngle = (float) (cirAngle * Math.PI / 180.0);
        if(cirAngle < 90.0f){
            posX = cirX + (float)Math.cos(posAngle)*radius;
            posY = cirY + (float)Math.sin(posAngle)*radius;
        }else if(cirAngle == 90.0f){
            posX = cirX;
            posY = cirY + radius;
        }else if(cirAngle > 90.0f && cirAngle < 180.0f){
            posAngle = (float) ((180.0f - cirAngle) * Math.PI / 180.0);
            posX = cirX - (float)Math.cos(posAngle)*radius;
            posY = cirY + (float)Math.sin(posAngle)*radius;
        }else if(cirAngle == 180.0f){
            posX = cirX - radius;
            posY = cirY;
        }else if(cirAngle > 180.0f && cirAngle < 270.0f){
            posAngle = (float) ((cirAngle - 180.0f) * Math.PI / 180.0);
            posX = cirX - (float)Math.cos(posAngle)*radius;
            posY = cirY - (float)Math.sin(posAngle)*radius;
        }else if(cirAngle == 270.0f){
            posX = cirX;
            posY = cirY - radius;
        }else{// >270 && <360
            posAngle = (float) ((360.0f - cirAngle) * Math.PI / 180.0);
            posX = cirX + (float)Math.cos(posAngle)*radius;
            posY = cirY - (float)Math.sin(posAngle)*radius;
        }
    }

    public float getPosX() {return posX;}
    public float getPosY() {return posY;}
}
