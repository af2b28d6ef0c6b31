/*
 * Evaluates the expression language's binary and unary operators on boxed values, with operator
 * mapping each symbol or word alias to one static method and returning null for an unknown
 * operator. Comparisons choose their mode from the operand types in a fixed order: text if either
 * side is a String, dates if both are Dates, then BigDecimal, Long and Integer promotion, with any
 * other mix giving false, or equals for eq and neq. Arithmetic uses the same BigDecimal, then
 * Long, then Integer ladder, and truth values go through CastUtil.Boolean.
 */
package falcon;

import java.math.BigDecimal;
import java.util.Date;

public class OperatorUtil {

  /**
   * The unary operators sign+, sign- and ! read only left, so right may be anything; the symbol
   * and word forms, such as > and gt, call the same method.
   */
  public static Object operator(String operator, Object left, Object right) throws ExecuteException {

    if ("and".equals(operator))    return and(left, right);
    if ("&&".equals(operator))     return and(left, right);
    if ("or".equals(operator))     return or(left, right);
    if ("||".equals(operator))     return or(left, right);
    if (">".equals(operator))      return gt(left, right);
    if ("gt".equals(operator))     return gt(left, right);
    if (">=".equals(operator))     return gteq(left, right);
    if ("gteq".equals(operator))   return gteq(left, right);
    if ("<".equals(operator))      return lt(left, right);
    if ("lt".equals(operator))     return lt(left, right);
    if ("<=".equals(operator))     return lteq(left, right);
    if ("lteq".equals(operator))   return lteq(left, right);
    if ("==".equals(operator))     return eq(left, right);
    if ("eq".equals(operator))     return eq(left, right);
    if ("!=".equals(operator))     return neq(left, right);
    if ("neq".equals(operator))    return neq(left, right);
    if ("sign+".equals(operator))  return signplus(left);
    if ("sign-".equals(operator))  return signminus(left);
    if ("!".equals(operator))      return complement(left);
    if ("+".equals(operator))      return plus(left, right);
    if ("-".equals(operator))      return minus(left, right);
    if ("*".equals(operator))      return multi(left, right);
    if ("/".equals(operator))      return div(left, right);
    if ("div".equals(operator))    return div(left, right);
    if (".".equals(operator))      return cat(left, right);
    if ("%".equals(operator))      return mod(left, right);
    if ("mod".equals(operator))    return mod(left, right);

    return null;
  }

  public static Object and(Object left, Object right) {
    // Both operands arrive already evaluated, so there is no short-circuit here: CastUtil.Boolean
    // converts both sides even when left alone decides the result.
    return new Boolean(CastUtil.Boolean(left).booleanValue() && CastUtil.Boolean(right).booleanValue());
  }

  public static Object or(Object left, Object right) {
    return new Boolean(CastUtil.Boolean(left).booleanValue() || CastUtil.Boolean(right).booleanValue());
  }

  public static boolean isTrue(Object obj) {
    return CastUtil.Boolean(obj).booleanValue();
  }

  public static boolean isFalse(Object obj) {
    return !(CastUtil.Boolean(obj).booleanValue());
  }

  public static Object gt(Object left, Object right) throws ExecuteException {
    // Two nulls or one null compare as not greater, so gt(null, null) is false while gteq(null,
    // null) is true.
    if (left == null) {
      if (right == null)
        return new Boolean(false);
      else
        return new Boolean(false);
    }
    else if (right == null) {
      return new Boolean(false);
    }
    else if (left instanceof String || right instanceof String) {
      return new Boolean(CastUtil.String(left).compareTo(CastUtil.String(right)) > 0);
    }
    else if (left instanceof Date && right instanceof Date) {
      return new Boolean(((Date) left).compareTo((Date) right) > 0);
    }
    else if (left instanceof BigDecimal || right instanceof BigDecimal) {
      return new Boolean(CastUtil.BigDecimal(left).compareTo(CastUtil.BigDecimal(right)) > 0);
    }
    else if (left instanceof Long || right instanceof Long) {
      return new Boolean(CastUtil.Long(left).compareTo(CastUtil.Long(right)) > 0);
    }
    else if (left instanceof Integer && right instanceof Integer) {
      return new Boolean(CastUtil.Integer(left).intValue() > CastUtil.Integer(right).intValue());
    }
    else {
      return new Boolean(false);
    }
  }

  public static Object gteq(Object left, Object right) throws ExecuteException {
    // Unlike gt, two nulls count as equal here, so the result is true; one null alone gives false.
    if (left == null) {
      if (right == null)
        return new Boolean(true);
      else
        return new Boolean(false);
    }
    else if (right == null) {
      return new Boolean(false);
    }
    else if (left instanceof String || right instanceof String) {
      return new Boolean(CastUtil.String(left).compareTo(CastUtil.String(right)) >= 0);
    }
    else if (left instanceof Date && right instanceof Date) {
      return new Boolean(((Date) left).compareTo((Date) right) >= 0);
    }
    else if (left instanceof BigDecimal || right instanceof BigDecimal) {
      return new Boolean(CastUtil.BigDecimal(left).compareTo(CastUtil.BigDecimal(right)) >= 0);
    }
    else if (left instanceof Long || right instanceof Long) {
      return new Boolean(CastUtil.Long(left).compareTo(CastUtil.Long(right)) >= 0);
    }
    else if (left instanceof Integer && right instanceof Integer) {
      return new Boolean(CastUtil.Integer(left).intValue() >= CastUtil.Integer(right).intValue());
    }
    else {
      return new Boolean(false);
    }
  }

  /**
   * As with gt, a null on either side or on both always gives false here.
   */
  public static Object lt(Object left, Object right) throws ExecuteException {
    if (left == null) {
      if (right == null)
        return new Boolean(false);
      else
        return new Boolean(false);
    }
    else if (right == null) {
      return new Boolean(false);
    }
    else if (left instanceof String || right instanceof String) {
      return new Boolean(CastUtil.String(left).compareTo(CastUtil.String(right)) < 0);
    }
    else if (left instanceof Date && right instanceof Date) {
      return new Boolean(((Date) left).compareTo((Date) right) < 0);
    }
    else if (left instanceof BigDecimal || right instanceof BigDecimal) {
      return new Boolean(CastUtil.BigDecimal(left).compareTo(CastUtil.BigDecimal(right)) < 0);
    }
    else if (left instanceof Long || right instanceof Long) {
      return new Boolean(CastUtil.Long(left).compareTo(CastUtil.Long(right)) < 0);
    }
    else if (left instanceof Integer && right instanceof Integer) {
      return new Boolean(CastUtil.Integer(left).intValue() < CastUtil.Integer(right).intValue());
    }
    else {
      return new Boolean(false);
    }
  }

  public static Object lteq(Object left, Object right) throws ExecuteException {
    // Mirrors gteq: null with null is true, null with a value is false.
    if (left == null) {
      if (right == null)
        return new Boolean(true);
      else
        return new Boolean(false);
    }
    else if (right == null) {
      return new Boolean(false);
    }
    else if (left instanceof String || right instanceof String) {
      return new Boolean(CastUtil.String(left).compareTo(CastUtil.String(right)) <= 0);
    }
    else if (left instanceof Date && right instanceof Date) {
      return new Boolean(((Date) left).compareTo((Date) right) <= 0);
    }
    else if (left instanceof BigDecimal || right instanceof BigDecimal) {
      return new Boolean(CastUtil.BigDecimal(left).compareTo(CastUtil.BigDecimal(right)) <= 0);
    }
    else if (left instanceof Long || right instanceof Long) {
      return new Boolean(CastUtil.Long(left).compareTo(CastUtil.Long(right)) <= 0);
    }
    else if (left instanceof Integer && right instanceof Integer) {
      return new Boolean(CastUtil.Integer(left).intValue() <= CastUtil.Integer(right).intValue());
    }
    else {
      return new Boolean(false);
    }
  }

  public static Object eq(Object left, Object right) throws ExecuteException {
    // Two nulls are equal, and a single null is unequal to any value.
    if (left == null) {
      if (right == null)
        return new Boolean(true);
      else
        return new Boolean(false);
    }
    else if (right == null) {
      return new Boolean(false);
    }
    else if (left instanceof String || right instanceof String) {
      return new Boolean(CastUtil.String(left).equals(CastUtil.String(right)));
    }
    else if (left instanceof Date && right instanceof Date) {
      return new Boolean(((Date) left).compareTo((Date) right) == 0);
    }
    else if (left instanceof BigDecimal || right instanceof BigDecimal) {
      return new Boolean(CastUtil.BigDecimal(left).compareTo(CastUtil.BigDecimal(right)) == 0);
    }
    else if (left instanceof Long || right instanceof Long) {
      return new Boolean(CastUtil.Long(left).compareTo(CastUtil.Long(right)) == 0);
    }
    else if (left instanceof Integer && right instanceof Integer) {
      return new Boolean(CastUtil.Integer(left).intValue() == CastUtil.Integer(right).intValue());
    }
    else {
      return new Boolean(left.equals(right));
    }
  }

  public static Object neq(Object left, Object right) throws ExecuteException {
    // Each branch is the negation of the matching branch in eq, so neq(a, b) is always the
    // opposite of eq(a, b).
    if (left == null) {
      if (right == null)
        return new Boolean(false);
      else
        return new Boolean(true);
    }
    else if (right == null) {
      return new Boolean(true);
    }
    else if (left instanceof String || right instanceof String) {
      return new Boolean(!CastUtil.String(left).equals(CastUtil.String(right)));
    }
    else if (left instanceof Date && right instanceof Date) {
      return new Boolean(((Date) left).compareTo((Date) right) != 0);
    }
    else if (left instanceof BigDecimal || right instanceof BigDecimal) {
      return new Boolean(CastUtil.BigDecimal(left).compareTo(CastUtil.BigDecimal(right)) != 0);
    }
    else if (left instanceof Long || right instanceof Long) {
      return new Boolean(CastUtil.Long(left).compareTo(CastUtil.Long(right)) != 0);
    }
    else if (left instanceof Integer && right instanceof Integer) {
      return new Boolean(CastUtil.Integer(left).intValue() != CastUtil.Integer(right).intValue());
    }
    else {
      return new Boolean(!left.equals(right));
    }
  }

  public static Object signplus(Object left) throws ExecuteException {
    // BigDecimal and Long pass through as the same object; anything else is converted by
    // CastUtil.Integer and returned as a new Integer.
    if (left instanceof BigDecimal)
      return left;
    if (left instanceof Long)
      return left;
    else
      return new Integer(CastUtil.Integer(left).intValue());
  }

  public static Object signminus(Object left) throws ExecuteException {
    // Negation wraps on overflow: Long.MIN_VALUE times -1, and the negative of Integer.MIN_VALUE,
    // come back unchanged.
    if (left instanceof BigDecimal)
      return ((BigDecimal) left).negate();
    else if (left instanceof Long)
      return new Long(((Long) left).longValue() * -1);
    else
      return new Integer(-CastUtil.Integer(left).intValue());
  }

  /**
   * Logical not of the CastUtil.Boolean reading of left; right is never consulted.
   */
  public static Object complement(Object left) {
    return new Boolean(!CastUtil.Boolean(left).booleanValue());
  }

  public static Object plus(Object left, Object right) throws ExecuteException {
    // The widest type on either side decides the result type, BigDecimal before Long before
    // Integer, so Integer 2 plus Long 3 gives Long 5; long and int sums wrap on overflow, and plus
    // never joins strings, which is what cat does.
    if (left instanceof BigDecimal || right instanceof BigDecimal)
      return CastUtil.BigDecimal(left).add(CastUtil.BigDecimal(right));
    else if (left instanceof Long || right instanceof Long)
      return new Long(CastUtil.Long(left).longValue() + CastUtil.Long(right).longValue());
    else
      return new Integer(CastUtil.Integer(left).intValue() + CastUtil.Integer(right).intValue());
  }

  public static Object minus(Object left, Object right) throws ExecuteException {
    if (left instanceof BigDecimal || right instanceof BigDecimal)
      return CastUtil.BigDecimal(left).subtract(CastUtil.BigDecimal(right));
    else if (left instanceof Long || right instanceof Long)
      return new Long(CastUtil.Long(left).longValue() - CastUtil.Long(right).longValue());
    else
      return new Integer(CastUtil.Integer(left).intValue() - CastUtil.Integer(right).intValue());
  }

  public static Object multi(Object left, Object right) throws ExecuteException {
    if (left instanceof BigDecimal || right instanceof BigDecimal)
      return CastUtil.BigDecimal(left).multiply(CastUtil.BigDecimal(right));
    else if (left instanceof Long || right instanceof Long)
      return new Long(CastUtil.Long(left).longValue() * CastUtil.Long(right).longValue());
    else
      return new Integer(CastUtil.Integer(left).intValue() * CastUtil.Integer(right).intValue());
  }

  public static Object div(Object left, Object right) throws ExecuteException {
    // BigDecimal division keeps the scale of the left operand and rounds with the mode passed as
    // the second argument; Long and Integer division truncate toward zero, so 7 / 2 is 3 and -7 /
    // 2 is -3, and a zero divisor throws ArithmeticException.
    if (left instanceof BigDecimal || right instanceof BigDecimal)
      return CastUtil.BigDecimal(left).divide(CastUtil.BigDecimal(right), 2);
    else if (left instanceof Long || right instanceof Long)
      return new Long(CastUtil.Long(left).longValue() / CastUtil.Long(right).longValue());
    else
      return new Integer(CastUtil.Integer(left).intValue() / CastUtil.Integer(right).intValue());
  }

  public static Object mod(Object left, Object right) throws ExecuteException {
    // Only Long and Integer are handled, so operands of other types go through CastUtil.Long or
    // CastUtil.Integer; the sign follows the left side as in Java, so -7 % 3 is -1.
    if (left instanceof Long || right instanceof Long)
      return new Long(CastUtil.Long(left).longValue() % CastUtil.Long(right).longValue());
    else
      return new Integer(CastUtil.Integer(left).intValue() % CastUtil.Integer(right).intValue());
  }

  public static Object cat(Object left, Object right) {
    // A null side is skipped rather than written, so cat(null, "b") gives "b" and two nulls give
    // an empty result.
    StringBuffer sb = new StringBuffer();
    if (left != null)
      sb.append(CastUtil.String(left));
    if (right != null)
      sb.append(CastUtil.String(right));
    return sb.toString();
  }
}
