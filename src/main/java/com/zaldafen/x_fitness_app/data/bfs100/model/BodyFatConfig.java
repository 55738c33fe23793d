/*
 * Holds one body-composition measurement as mutable fields with getters and setters, and is
 * Serializable so it can be written or passed as a whole. Each field defaults to 0, so a value the
 * scale has not yet sent reads as zero rather than as missing. BFS100ReceivedDataCallback creates
 * one on a weight frame, fills the rest field by field and shares that one object across listener
 * calls.
 */
package com.zaldafen.x_fitness_app.data.bfs100.model;

import java.io.Serializable;

public class BodyFatConfig implements Serializable {
   /**
    * Package-private, so classes in this package can read or write the fields without the
    * accessors.
    */
   float weight = 0;

   float BMI = 0;

   float BodyFatPercentage = 0;

   float subcutaneousFat = 0;

   /**
    * Grade is a whole number stored as long. Water content and physical age below are long too,
    * while the other values are float.
    */
   long VisceralFatGrade = 0;

   float MuscleMass = 0;

   float BasalMetabolism = 0;

   float BoneMass = 0;

   long WaterContent = 0;

   long PhysicalAge = 0;

   float ProteinPercentage = 0;






    /**
     * Creates an all-zero record for filling one value at a time.
     */
    public BodyFatConfig(){

    }

    /**
     * Takes all eleven values in field order. The parameter names differ in case from several
     * fields, so the assignments without "this" still set the fields.
     */
    public BodyFatConfig(float weight, float BMI, float bodyFatPercentage, float subcutaneousFat, long visceralFatGrade, float muscleMass, float basalMetabolism, float boneMass, long waterContent, long physicalAge, float proteinPercentage) {
        this.weight = weight;
        this.BMI = BMI;
        BodyFatPercentage = bodyFatPercentage;
        this.subcutaneousFat = subcutaneousFat;
        VisceralFatGrade = visceralFatGrade;
        MuscleMass = muscleMass;
        BasalMetabolism = basalMetabolism;
        BoneMass = boneMass;
        WaterContent = waterContent;
        PhysicalAge = physicalAge;
        ProteinPercentage = proteinPercentage;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }




    public float getBMI() {
        return BMI;
    }

    public void setBMI(float BMI) {
        this.BMI = BMI;
    }



    public float getBodyFatPercentage() {
        return BodyFatPercentage;
    }

    public void setBodyFatPercentage(float bodyFatPercentage) {
        BodyFatPercentage = bodyFatPercentage;
    }



    public float getSubcutaneousFat() {
        return subcutaneousFat;
    }

    public void setSubcutaneousFat(float subcutaneousFat) {
        this.subcutaneousFat = subcutaneousFat;
    }



    public long getVisceralFatGrade() {
        return VisceralFatGrade;
    }

    public void setVisceralFatGrade(long visceralFatGrade) {
        VisceralFatGrade = visceralFatGrade;
    }



    public float getMuscleMass() {
        return MuscleMass;
    }

    public void setMuscleMass(float muscleMass) {
        MuscleMass = muscleMass;
    }



    public float getBasalMetabolism() {
        return BasalMetabolism;
    }

    public void setBasalMetabolism(float basalMetabolism) {
        BasalMetabolism = basalMetabolism;
    }



    public float getBoneMass() {
        return BoneMass;
    }

    public void setBoneMass(float boneMass) {
        BoneMass = boneMass;
    }




    public long getWaterContent() {
        return WaterContent;
    }

    public void setWaterContent(long waterContent) {
        WaterContent = waterContent;
    }



    public long getPhysicalAge() {
        return PhysicalAge;
    }

    public void setPhysicalAge(long physicalAge) {
        PhysicalAge = physicalAge;
    }



    public float getProteinPercentage() {
        return ProteinPercentage;
    }

    public void setProteinPercentage(float proteinPercentage) {
        ProteinPercentage = proteinPercentage;
    }




    @Override
    public String toString() {
        // Lists every field by name for logging; floats print in Java's default form, such as 65.2
        // or 0.0.
        return "BodyFatConfig{" +
                "weight=" + weight +
                ", BMI=" + BMI +
                ", BodyFatPercentage=" + BodyFatPercentage +
                ", subcutaneousFat=" + subcutaneousFat +
                ", VisceralFatGrade=" + VisceralFatGrade +
                ", MuscleMass=" + MuscleMass +
                ", BasalMetabolism=" + BasalMetabolism +
                ", BoneMass=" + BoneMass +
                ", WaterContent=" + WaterContent +
                ", PhysicalAge=" + PhysicalAge +
                ", ProteinPercentage=" + ProteinPercentage +
                '}';
    }
}
