/*
 * Plain data holder for one result: both names, sex codes, love percentage and matched message.
 */
package torneRia.models;

public class Calculation {
    public String nameFirstPerson;
    public String nameSecondPerson;
    public int firstPersonSex;
    public int secondPersonSex;
    public int lovePercents;
    public LoveMessage mLoveMessage;
}
