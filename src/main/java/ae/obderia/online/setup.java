/*
 * One mutable static array, empty unless assigned; the tests replace it before each run.
 */
package ae.obderia.online;

/**
 * Known accounts that onLoad writes a record for, with reason 1 (Account-Liste (Alt-Account)).
 * The owner lists their names here.
 */
public class setup
{
  public static String[] bannedUser = {};
}
