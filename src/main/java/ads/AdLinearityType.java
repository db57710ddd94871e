/*
 * String labels marking an ad as linear or non-linear.
 */
package ads;

public class AdLinearityType {
  static public String LINEAR = "linear";
  static public String NON_LINEAR = "non-linear";
}
