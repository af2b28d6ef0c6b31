/*
 * Builds statement objects for each kind of statement, each from three inputs: a tag name, an
 * attribute map and a list of child objects. Each create method makes a fresh statement and walks
 * innerTag in list order, keeping either Executable children (usually as filters) or only the
 * specific child types it expects, such as Case, Item or Block. It then reads attributes through
 * AttributeUtil as scripts, assignment targets, plain strings or typed values. The factory keeps
 * no fields, so its methods can be called in any order. A few methods reject conflicting children
 * and attributes with a numeric error code.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.statement.validator.Validate;
import falcon.statement.validator.Validator;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * {@link Statement}を作成するファクトリクラス。
 */
public class StatementFactory {

	/**
	 * Reads only the expression attribute as a script; the tag name and every child object are
	 * ignored, so anything nested under this statement has no effect on the result.
	 */
	public Eval createEval(final String tag, final Map atts, final List innerTag)
			throws ExecuteException {
		final Eval evalTag = new Eval();
		evalTag.setExpression(AttributeUtil.getScript(atts,
				"expression"));

		return evalTag;
	}

	public Set createSet(final String tag, final Map atts, final List innerTag)
			throws ExecuteException {
		final Set setTag = new Set();

		// Executable children become filters in list order; any other child object, such as text
		// between elements, is skipped without error.
		for (final Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			final Object obj = iterator.next();
			if (obj instanceof Executable) {
				setTag.addFilter(obj);
			}
		}
		// The target comes from the to attribute read as an assignment target, while the value
		// source is read separately below as a script.
		setTag.setTo(AttributeUtil.getAssign(atts, "to"));
		final Attribute expression = AttributeUtil.getScript(atts, "expression");
		// A value may come from nested filters or from the expression attribute, but not both:
		// with at least one Executable child and an expression present, construction fails with
		// code 4019 attached to that expression attribute. With neither source, no error is raised
		// here.
		if (setTag.hasFilter() && expression != null) {
			throw new ExecuteException(expression, 4019);
		}
		setTag.setExpression(expression);

		return setTag;
	}

	public Copy createCopy(final String tag, final Map atts, final List innerTag)
			throws ExecuteException {
		final Copy copyTag = new Copy();

		// Same child handling as createSet: Executable children are added as filters in order and
		// everything else is dropped.
		for (final Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			final Object obj = iterator.next();
			if (obj instanceof Executable) {
				copyTag.addFilter(obj);
			}
		}
		copyTag.setTo(AttributeUtil.getAssign(atts, "to"));
		final Attribute expression = AttributeUtil.getScript(atts,
				"expression");
		// Same exclusivity rule as createSet, but reported with code 4022, so the two statements
		// can be told apart in error output.
		if (copyTag.hasFilter() && expression != null) {
			throw new ExecuteException(expression, 4022);
		}
		copyTag.setExpression(expression);

		return copyTag;
	}

	public Digest createDigest(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final Digest digestTag = new Digest();
		// The expression is read as a script for the input; the target is resolved next.
		digestTag.setExpression(AttributeUtil.getScript(atts, "expression"));
		digestTag.setTo(AttributeUtil.getAssign(atts, "to"));
		// When no to attribute yields a target, the expression attribute is read again as an
		// assignment target, so one attribute serves as both source and destination. For example,
		// with only expression given, getScript and getAssign both read expression.
		if (digestTag.getTo() == null) {
			digestTag.setTo(AttributeUtil.getAssign(atts, "expression"));
		}

		return digestTag;
	}

	public Add createAdd(final String tag, final Map atts, final List innerTag)
			throws ExecuteException {
		final Add addTag = new Add();

		// Executable children become filters of the Add, in the order they appear.
		for (final Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			final Object obj = iterator.next();
			if (obj instanceof Executable) {
				addTag.addFilter(obj);
			}
		}
		// The to attribute is read twice: once as a script passed to setFrom and once as an
		// assignment target passed to setTo. The current value at the target is therefore
		// available as an operand, and the result is stored to the same place.
		addTag.setFrom(AttributeUtil.getScript(atts, "to"));
		addTag.setTo(AttributeUtil.getAssign(atts, "to"));
		addTag.setExpression(AttributeUtil.getScript(atts, "expression"));
		// initial and first are independent optional scripts; this method does not check whether
		// either is present.
		addTag.setInitial(AttributeUtil.getScript(atts, "initial"));
		addTag.setFirst(AttributeUtil.getScript(atts, "first"));
		// This flag is the only difference from createCat, which builds the same Add class with
		// the flag set to true.
		addTag.setCat(false);

		return addTag;
	}

	public Add createCat(final String tag, final Map atts, final List innerTag)
			throws ExecuteException {
		final Add addTag = new Add();

		for (final Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			final Object obj = iterator.next();
			if (obj instanceof Executable) {
				addTag.addFilter(obj);
			}
		}
		// Reads to, expression, initial and first exactly as createAdd does, so both tags accept
		// the same attributes.
		addTag.setFrom(AttributeUtil.getScript(atts, "to"));
		addTag.setTo(AttributeUtil.getAssign(atts, "to"));
		addTag.setExpression(AttributeUtil.getScript(atts, "expression"));
		addTag.setInitial(AttributeUtil.getScript(atts, "initial"));
		addTag.setFirst(AttributeUtil.getScript(atts, "first"));
		// true here marks the concatenating form of Add; everything else matches createAdd.
		addTag.setCat(true);

		return addTag;
	}

	public Inc createInc(final String tag, final Map atts, final List innerTag)
			throws ExecuteException {
		final Inc incTag = new Inc();

		for (final Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			final Object obj = iterator.next();
			if (obj instanceof Executable) {
				incTag.addFilter(obj);
			}
		}
		// As in createAdd, to is read both as a source script and as an assignment target, so the
		// operand and the destination are the same attribute.
		incTag.setFrom(AttributeUtil.getScript(atts, "to"));
		incTag.setTo(AttributeUtil.getAssign(atts, "to"));
		incTag.setExpression(AttributeUtil.getScript(atts, "expression"));
		// The tag name itself is stored as the operation, so one Inc class serves every tag name
		// routed here; the factory does not check which name was passed.
		incTag.setOp(tag);

		return incTag;
	}

	public Count createCount(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final Count countTag = new Count();

		countTag.setExpression(AttributeUtil.getScript(atts, "expression"));

		return countTag;
	}

	public Remove createRemove(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final Remove removeTag = new Remove();

		// The expression attribute is taken as a plain string and handed to falcon.path.Remove,
		// the path-level class that shares this simple name and so is fully qualified. Unlike most
		// methods here, the attribute is not read with getScript.
		removeTag.setRemove(new falcon.path.Remove(AttributeUtil.toString(atts,
				"expression")));

		return removeTag;
	}

    /**
     * Reads only the expression attribute as a script; children are ignored.
     */
    public Uniq createUniq(final String tag, final Map atts,
        final List innerTag) throws ExecuteException {
        final Uniq uniq = new Uniq();

        uniq.setExpression(AttributeUtil.getScript(atts,
            "expression"));

        return uniq;
    }

	public Translate createTranslate(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final Translate translateTag = new Translate();

		translateTag.setExpression(AttributeUtil.getScript(atts,
				"expression"));
		translateTag.setTo(AttributeUtil.getAssign(atts, "to"));
		// As in createDigest, a missing to falls back to the expression attribute read as an
		// assignment target, so the translated value replaces its source.
		if (translateTag.getTo() == null) {
			translateTag.setTo(AttributeUtil.getAssign(atts,
					"expression"));
		}
		// map and exception are both read as scripts; which one applies at run time is decided by
		// Translate, not here.
		translateTag.setMap(AttributeUtil.getScript(atts, "map"));
		translateTag.setException(AttributeUtil.getScript(atts, "exception"));

		return translateTag;
	}

	public FormatDate createFormatDate(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final FormatDate formatDateTag = new FormatDate();

		formatDateTag.setExpression(AttributeUtil.getScript(atts,
				"expression"));
		formatDateTag.setTo(AttributeUtil.getAssign(atts,
				"to"));
		// Same fallback as createTranslate, except that a failure to read expression as an
		// assignment target is caught and ignored. A non-assignable expression therefore leaves
		// the target unset instead of aborting construction.
		if (formatDateTag.getTo() == null) {
			try {
				formatDateTag.setTo(AttributeUtil.getAssign(atts,
						"expression"));
			} catch (ExecuteException e) {
			}
		}
		// format and locale are read as plain strings and passed in one call, so FormatDate
		// receives both before building anything from them.
		formatDateTag.setFormat(
				AttributeUtil.toString(atts, "format"),
				AttributeUtil.toString(atts, "locale"));

		return formatDateTag;
	}

	public FormatNumber createFormatNumber(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final FormatNumber formatNumberTag = new FormatNumber();

		formatNumberTag.setExpression(AttributeUtil.getScript(atts,
				"expression"));
		formatNumberTag.setTo(AttributeUtil.getAssign(atts,
				"to"));
		// Same tolerant fallback as createFormatDate: an expression that cannot serve as an
		// assignment target leaves to unset instead of failing.
		if (formatNumberTag.getTo() == null) {
			try {
				formatNumberTag.setTo(AttributeUtil.getAssign(
						atts, "expression"));
			} catch (ExecuteException e) {
			}
		}
		// Only a format string is read; unlike createFormatDate, no locale attribute is passed.
		formatNumberTag.setFormat(AttributeUtil.toString(atts, "format"));

		return formatNumberTag;
	}

	public Validator createValidator(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		// Construction is delegated entirely to Validator.factory with the same three arguments;
		// no attributes or children are read here.
		return Validator.factory(tag, atts, innerTag);
	}

	public Validate createValidate(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		// Construction is delegated entirely to Validate.factory with the same three arguments.
		return Validate.factory(tag, atts, innerTag);
	}

	public Block createBlock(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final Block blockTag = new Block();

		// Executable children form the block body as filters, in list order.
		for (final Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			final Object obj = iterator.next();
			if (obj instanceof Executable) {
				blockTag.addFilter(obj);
			}
		}
		// in is read as a script, while out is read as a plain string, so out is fixed text rather
		// than an evaluated expression.
		blockTag.setIn(AttributeUtil.getScript(atts, "in"));
		blockTag.setOut(AttributeUtil.toString(atts, "out"));

		return blockTag;
	}

	public Call createCall(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final Call callTag = new Call();

		// pipeline and out are plain strings and in is a script; children are not read, so a call
		// has no nested body.
		callTag.setPipeline(AttributeUtil.toString(atts, "pipeline"));
		callTag.setIn(AttributeUtil.getScript(atts, "in"));
		callTag.setOut(AttributeUtil.toString(atts, "out"));

		return callTag;
	}

	public If createIf(final String tag, final Map atts, final List innerTag)
			throws ExecuteException {
		final If ifTag = new If();
		// Collects Executable children that are not wrapped in Condition, Then or Else; the object
		// is created only when the first such child appears.
		Then thenTag = null;

		for (final Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			final Object obj = iterator.next();
			// Each explicit Condition, Then or Else child is refused with code 4012 when the If
			// already holds filters, keeping filters and explicit parts exclusive.
			if (obj instanceof Condition) {
				if (ifTag.getFilter().size() != 0) {
					throw new StatementException("", 4012);
				}
				ifTag.setConditionTag((Condition) obj);
			} else if (obj instanceof Then) {
				if (ifTag.getFilter().size() != 0) {
					throw new StatementException("", 4012);
				}
				ifTag.setThen((Then) obj);
			} else if (obj instanceof Else) {
				if (ifTag.getFilter().size() != 0) {
					throw new StatementException("", 4012);
				}
				ifTag.setElse((Else) obj);
			} else if (obj instanceof Executable) {
				// A loose Executable child goes into the implicit Then while any one of condition,
				// then or else is still unset. Once all three are set, a further loose child fails
				// with 4012. For example, children [Condition, Then, Else, statement] fail on the
				// statement, while [Condition, statement] put the statement into the implicit
				// Then.
				if (ifTag.getConditionTag() == null || ifTag.getThen() == null
						|| ifTag.getElse() == null) {
					if (thenTag == null) {
						thenTag = new Then();
					}
					thenTag.addFilter(obj);
				} else {
					throw new StatementException("", 4012);
				}
			}
		}
		// The implicit Then is used only when no explicit Then child was given. With children
		// [Condition, statement, Then], the statement is collected first but then dropped, because
		// the explicit Then wins.
		if (ifTag.getThen() == null && thenTag != null) {
			ifTag.setThen(thenTag);
		}
		// The condition attribute is stored separately from any Condition child; both may be
		// present, and this method does not choose between them.
		ifTag.setConditionParameter(AttributeUtil.getScript(atts, "condition"));

		return ifTag;
	}

	public Condition createCondition(final String tag, final Map atts,
			final List innerTag) {
		final Condition condition = new Condition();

		// Every Executable child becomes a filter of the condition; the tag name and attributes
		// are not read.
		for (final Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			final Object obj = iterator.next();
			if (obj instanceof Executable) {
				condition.addFilter(obj);
			}
		}

		return condition;
	}

	public Then createThen(final String tag, final Map atts,
			final List innerTag) {
		final Then thenTag = new Then();

		// Builds an explicit Then from Executable children; createIf builds its own implicit Then
		// for loose statements outside one.
		for (final Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			final Object obj = iterator.next();
			if (obj instanceof Executable) {
				thenTag.addFilter(obj);
			}
		}

		return thenTag;
	}

	public Else createElse(final String tag, final Map atts,
			final List innerTag) {
		final Else elseTag = new Else();

		// Every Executable child becomes a filter of the else branch; attributes are not read.
		for (final Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			final Object obj = iterator.next();
			if (obj instanceof Executable) {
				elseTag.addFilter(obj);
			}
		}

		return elseTag;
	}

	public Switch createSwitch(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final Switch switchTag = new Switch();

		// Only Case and Default children are kept; loose Executable children and other objects are
		// silently ignored. Cases are passed to addCase in list order, and each Default child is
		// passed to setDefault in turn.
		for (final Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			final Object obj = iterator.next();
			if (obj instanceof Case) {
				switchTag.addCase((Case) obj);
			} else if (obj instanceof Default) {
				switchTag.setDefault((Default) obj);
			}
		}
		// The value compared against the cases comes from the condition attribute, read as a
		// script.
		switchTag.setCondition(AttributeUtil.getScript(atts, "condition"));

		return switchTag;
	}

	public Case createCase(final String tag, final Map atts, final List innerTag)
			throws ExecuteException {
		final Case caseTag = new Case();

		for (final Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			final Object obj = iterator.next();
			// Executable children form the body run when this case is selected.
			if (obj instanceof Executable) {
				caseTag.addFilter(obj);
			}
		}
		// value is a script, while match and find are plain strings, so those two are fixed text
		// rather than evaluated expressions.
		caseTag.setValue(AttributeUtil.getScript(atts, "value"));
		caseTag.setMatch(AttributeUtil.toString(atts, "match"));
		caseTag.setFind(AttributeUtil.toString(atts, "find"));

		return caseTag;
	}

	public Default createDefault(final String tag, final Map atts,
			final List innerTag) {
		final Default defaultTag = new Default();

		// Every Executable child becomes part of the default body; attributes are not read.
		for (final Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			final Object obj = iterator.next();
			if (obj instanceof Executable) {
				defaultTag.addFilter(obj);
			}
		}

		return defaultTag;
	}

	public While createWhile(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final While whileTag = new While();

		for (final Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			final Object obj = iterator.next();
			if (obj instanceof Executable) {
				whileTag.addFilter(obj);
			}
		}
		// The loop test is read from the condition attribute as a script.
		whileTag.setCondition(AttributeUtil.getScript(atts, "condition"));
		// result is a plain string that defaults to "false" when the attribute is missing;
		// createFor, createDo and createEach use the same default.
		whileTag.setResult(AttributeUtil.toString(atts, "result", "false"));

		return whileTag;
	}

	public For createFor(final String tag, final Map atts, final List innerTag)
			throws ExecuteException {
		final For forTag = new For();

		for (final Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			final Object obj = iterator.next();
			if (obj instanceof Executable) {
				forTag.addFilter(obj);
			}
		}
		// initialize, condition and update are three independent scripts; none is checked for
		// presence here.
		forTag.setInitialize(AttributeUtil.getScript(atts, "initialize"));
		forTag.setCondition(AttributeUtil.getScript(atts, "condition"));
		forTag.setUpdate(AttributeUtil.getScript(atts, "update"));
		forTag.setResult(AttributeUtil.toString(atts, "result", "false"));

		return forTag;
	}

	public Do createDo(final String tag, final Map atts, final List innerTag)
			throws ExecuteException {
		final Do doTag = new Do();

		for (final Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			final Object obj = iterator.next();
			if (obj instanceof Executable) {
				doTag.addFilter(obj);
			}
		}
		// The loop test of Do is read from an attribute named while, not condition as in
		// createWhile and createFor.
		doTag.setWhile(AttributeUtil.getScript(atts, "while"));
		doTag.setResult(AttributeUtil.toString(atts, "result", "false"));

		return doTag;
	}

	public Each createEach(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final Each eachTag = new Each();

		for (final Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			final Object obj = iterator.next();
			if (obj instanceof Executable) {
				eachTag.addFilter(obj);
			}
		}
		// The collection to iterate comes from the in attribute as a script; the result attribute
		// defaults to "false" as in the other loops.
		eachTag.setIn(AttributeUtil.getScript(atts, "in"));
		eachTag.setResult(AttributeUtil.toString(atts, "result", "false"));

		return eachTag;
	}

	public Push createPush(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final Push pushTag = new Push();

		// Both expression and clone are read as scripts; children are ignored.
		pushTag.setExpression(AttributeUtil.getScript(atts, "expression"));
		pushTag.setClone(AttributeUtil.getScript(atts, "clone"));

		return pushTag;
	}

	public Pop createPop(final String tag, final Map atts, final List innerTag)
			throws ExecuteException {
		final Pop popTag = new Pop();

		popTag.setExpression(AttributeUtil.getScript(atts, "expression"));

		return popTag;
	}

	public Peek createPeek(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final Peek peekTag = new Peek();

		peekTag.setExpression(AttributeUtil.getScript(atts, "expression"));

		return peekTag;
	}

	public AssertEqual createAssertEqual(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final AssertEqual assertEqualTag = new AssertEqual();

		// Only the equal attribute is read, as a script.
		assertEqualTag.setEqual(AttributeUtil.getScript(atts, "equal"));

		return assertEqualTag;
	}

	public AssertType createAssertType(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final AssertType assertTypeTag = new AssertType();

		// type is read with AttributeUtil.get, yielding the raw Attribute rather than a script,
		// the same way createCreate reads its type.
		assertTypeTag.setType(AttributeUtil.get(atts, "type"));

		return assertTypeTag;
	}

	public Assert createAssert(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final Assert assertTag = new Assert();

		// Reads only the expression attribute as a script.
		assertTag.setExpression(AttributeUtil.getScript(atts, "expression"));

		return assertTag;
	}

	public RaiseException createException(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final RaiseException exceptionTag = new RaiseException();

		// message and expression are both read as scripts; either may be absent, and no check is
		// made here.
		exceptionTag.setMessage(AttributeUtil.getScript(atts, "message"));
		exceptionTag.setExpression(AttributeUtil.getScript(atts, "expression"));

		return exceptionTag;
	}

	/**
	 * Only Block, Catch and Finally children are used, so a protected body must be wrapped in a
	 * Block; loose Executable children are ignored. When several children of one kind appear, each
	 * is passed to its setter in list order.
	 */
	public Try createTry(final String tag, final Map atts, final List innerTag) {
		final Try tryTag = new Try();

		for (final Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			final Object obj = iterator.next();
			if (obj instanceof Block) {
				tryTag.setBlock((Block) obj);
			} else if (obj instanceof Catch) {
				tryTag.setCatch((Catch) obj);
			} else if (obj instanceof Finally) {
				tryTag.setFinally((Finally) obj);
			}
		}

		return tryTag;
	}

	public Catch createCatch(final String tag, final Map atts,
			final List innerTag) {
		final Catch catchTag = new Catch();

		for (final Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			final Object obj = iterator.next();
			// Executable children form the handler body; attributes are not read, so there is no
			// exception-type filter at this level.
			if (obj instanceof Executable) {
				catchTag.addFilter(obj);
			}
		}

		return catchTag;
	}

	public Finally createFinally(final String tag, final Map atts,
			final List innerTag) {
		final Finally finallyTag = new Finally();

		for (final Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			final Object obj = iterator.next();
			// Executable children form the body of Finally; attributes are not read.
			if (obj instanceof Executable) {
				finallyTag.addFilter(obj);
			}
		}

		return finallyTag;
	}

	public Return createReturn(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final Return returnTag = new Return();

		// Reads the returned value from the expression attribute as a script.
		returnTag.setExpression(AttributeUtil.getScript(atts, "expression"));

		return returnTag;
	}

	public Exit createExit(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final Exit exitTag = new Exit();

		// Reads the exit value from the expression attribute as a script.
		exitTag.setExpression(AttributeUtil.getScript(atts, "expression"));

		return exitTag;
	}

	public Continue createContinue(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		// Continue carries no data: attributes and children are both ignored.
		final Continue continueTag = new Continue();

		return continueTag;
	}

	public Break createBreak(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		// Break carries no data: attributes and children are both ignored.
		final Break breakTag = new Break();

		return breakTag;
	}

	public Create createCreate(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final Create createTag = new Create();

		// type is read as a raw Attribute through AttributeUtil.get, not as a script.
		createTag.setType(AttributeUtil.get(atts, "type"));

		return createTag;
	}

	public Execute createExecute(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final Execute executeTag = new Execute();

		// Shaped like createCall, but the target is the expression attribute as a script instead
		// of a plain pipeline name; in is a script and out is a plain string.
		executeTag.setExpression(AttributeUtil.getScript(atts, "expression"));
		executeTag.setIn(AttributeUtil.getScript(atts, "in"));
		executeTag.setOut(AttributeUtil.toString(atts, "out"));

		return executeTag;
	}

	public StringValue createString(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final StringValue string = new StringValue();

		// value is literal text and expression is a script; both are passed, and StringValue
		// decides which applies.
		string.setValue(AttributeUtil.toString(atts, "value"));
		string.setExpression(AttributeUtil.getScript(atts, "expression"));
		// When the encoding attribute is missing, Shift_JIS is passed as the default.
		string.setEncoding(AttributeUtil.toString(atts, "encoding",
				"Shift_JIS"));

		return string;
	}

	public IntegerValue createInteger(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final IntegerValue integer = new IntegerValue();

		// value is converted with AttributeUtil.toInteger, and the expression script is kept
		// alongside it.
		integer.setValue(AttributeUtil.toInteger(atts, "value"));
		integer.setExpression(AttributeUtil.getScript(atts, "expression"));

		return integer;
	}

	public DecimalValue createDecimal(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final DecimalValue decimal = new DecimalValue();

		final String val = AttributeUtil.toString(atts, "value");
		// The value is set only when the attribute is present. The text is parsed by the
		// BigDecimal constructor, so "1.50" keeps a scale of 2, and non-numeric text throws
		// NumberFormatException from that constructor.
		if (val != null) {
			decimal.setValue(new BigDecimal(val));
		}
		decimal.setExpression(AttributeUtil.getScript(atts, "expression"));

		return decimal;
	}

	public BooleanValue createBoolean(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final BooleanValue bool = new BooleanValue();

		// value is converted with AttributeUtil.toBoolean; the expression script is kept alongside
		// it.
		bool.setValue(AttributeUtil.toBoolean(atts, "value"));
		bool.setExpression(AttributeUtil.getScript(atts, "expression"));

		return bool;
	}

	public LongValue createLong(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final LongValue longValue = new LongValue();

		// value is converted with AttributeUtil.toLong; the expression script is kept alongside
		// it.
		longValue.setValue(AttributeUtil.toLong(atts, "value"));
		longValue.setExpression(AttributeUtil.getScript(atts, "expression"));

		return longValue;
	}

	public DateValue createDate(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final DateValue date = new DateValue();

		date.setExpression(AttributeUtil.getScript(atts, "expression"));
		// Each date component is its own script, so any subset can be given; msec exists here but
		// not in createCalendar.
		date.setYear(AttributeUtil.getScript(atts, "year"));
		date.setMonth(AttributeUtil.getScript(atts, "month"));
		date.setDay(AttributeUtil.getScript(atts, "day"));
		date.setHour(AttributeUtil.getScript(atts, "hour"));
		date.setMinute(AttributeUtil.getScript(atts, "minute"));
		date.setSecond(AttributeUtil.getScript(atts, "second"));
		date.setMsec(AttributeUtil.getScript(atts, "msec"));

		return date;
	}

	public CalendarValue createCalendar(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final CalendarValue cal = new CalendarValue();

		cal.setExpression(AttributeUtil.getScript(atts, "expression"));
		cal.setYear(AttributeUtil.getScript(atts, "year"));
		cal.setMonth(AttributeUtil.getScript(atts, "month"));
		// Calendar takes a week component and no msec, which differs from createDate's fields.
		cal.setWeek(AttributeUtil.getScript(atts, "week"));
		cal.setDay(AttributeUtil.getScript(atts, "day"));
		cal.setHour(AttributeUtil.getScript(atts, "hour"));
		cal.setMinute(AttributeUtil.getScript(atts, "minute"));
		cal.setSecond(AttributeUtil.getScript(atts, "second"));

		return cal;
	}

	public Array createArray(final String tag, final Map atts,
			final List innerTag) {
		final Array array = new Array();

		// Executable children become array elements in list order; other children are dropped and
		// attributes are not read.
		for (final Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			final Object obj = iterator.next();
			if (obj instanceof Executable) {
				array.add(obj);
			}
		}

		return array;
	}

	public HashTag createHash(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final HashTag hash = new HashTag();

		for (final Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			final Object obj = iterator.next();
			// Only Item children become entries; other children, including loose Executables, are
			// ignored.
			if (obj instanceof Item) {
				hash.addItem((Item) obj);
			}
		}
		hash.setTo(AttributeUtil.getAssign(atts, "to"));

		return hash;
	}

	public Item createItem(final String tag, final Map atts,
			final List innerTag) {
		final Item item = new Item();

		// Each Executable child is passed to setValue in turn. The value attribute, read directly
		// from the map without AttributeUtil, is applied after the children. When both exist,
		// setValue receives the attribute last.
		for (final Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			final Object obj = iterator.next();
			if (obj instanceof Executable) {
				item.setValue(obj);
			}
		}
		// The entry name is read as a plain string.
		item.setName(AttributeUtil.toString(atts, "name"));
		final Object value = atts.get("value");
		if (value != null) {
			item.setValue(value);
		}

		return item;
	}

	public ToArray createToArray(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final ToArray toArray = new ToArray();

		// to is an assignment target, and expression and key are scripts; the same three
		// attributes are read by createToHash.
		toArray.setTo(AttributeUtil.getAssign(atts, "to"));
		toArray.setExpression(AttributeUtil.getScript(atts, "expression"));
		toArray.setKey(AttributeUtil.getScript(atts, "key"));

		return toArray;
	}

	public ToHash createToHash(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final ToHash toHash = new ToHash();

		toHash.setTo(AttributeUtil.getAssign(atts, "to"));
		toHash.setExpression(AttributeUtil.getScript(atts, "expression"));
		toHash.setKey(AttributeUtil.getScript(atts, "key"));

		return toHash;
	}

	public SystemOut createSystemOut(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final SystemOut systemOut = new SystemOut();

		// Executable children become filters alongside the message and expression attributes;
		// createSystemErr reads no children.
		for (final Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			final Object obj = iterator.next();
			if (obj instanceof Executable) {
				systemOut.addFilter(obj);
			}
		}

		// message is read as a raw Attribute, while expression is read as a script on the next
		// line.
		systemOut.setMessage(AttributeUtil.get(atts, "message"));
		systemOut.setExpression(AttributeUtil.getScript(atts, "expression"));

		return systemOut;
	}

	public SystemErr createSystemErr(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final SystemErr systemErr = new SystemErr();

		// Same attributes as createSystemOut, but children are not read.
		systemErr.setMessage(AttributeUtil.get(atts, "message"));
		systemErr.setExpression(AttributeUtil.getScript(atts, "expression"));

		return systemErr;
	}

	public SystemIn createSystemIn(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final SystemIn systemIn = new SystemIn();

		// Only the to target is read; the input line is stored there at run time.
		systemIn.setTo(AttributeUtil.getAssign(atts, "to"));

		return systemIn;
	}

	public LogTag createLog(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final LogTag log = new LogTag();

		// Both message and expression feed setMessage, but only when present. Expression is
		// applied second, so when both attributes exist it is the one passed last; with neither,
		// setMessage is never called.
		final Attribute message = AttributeUtil.getScript(atts, "message");
		if (message != null) {
			log.setMessage(message);
		}

		final Attribute expression = AttributeUtil.getScript(atts, "expression");
		if (expression != null) {
			log.setMessage(expression);
		}

		// level and category are plain strings here, whereas createSetLog reads the same names as
		// scripts.
		log.setLevel(AttributeUtil.toString(atts, "level"));
		log.setCategory(AttributeUtil.toString(atts, "category"));

		return log;
	}

	public SetLog createSetLog(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final SetLog setlog = new SetLog();

		setlog.setCategory(AttributeUtil.getScript(atts, "category"));
		setlog.setLevel(AttributeUtil.getScript(atts, "level"));
		// detail defaults to true when the attribute is absent.
		setlog.setDetail(AttributeUtil.toboolean(atts, "detail", true));

		return setlog;
	}

	public MatchTag createMatch(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final MatchTag matchTag = new MatchTag();

		matchTag.setExpression(AttributeUtil.getScript(atts, "expression"));
		// regex is read as a raw Attribute. A string value becomes a fixed pattern through
		// setMatch, while a path value is kept as an Attribute for setPatternEx. When it is
		// neither, neither setter is called.
		final Attribute regex = AttributeUtil.get(atts, "regex");
		if (regex.isString()) {
			matchTag.setMatch(regex.toString());
		} else if (regex.isPath()) {
			matchTag.setPatternEx(regex);
		}
		// false marks whole-input matching; createFind builds the same MatchTag with true.
		matchTag.setFind(false);

		return matchTag;
	}

	public MatchTag createFind(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final MatchTag matchTag = new MatchTag();

		matchTag.setExpression(AttributeUtil.getScript(atts, "expression"));
		// Same regex handling as createMatch: a string becomes a fixed pattern and a path is kept
		// for later evaluation.
		final Attribute regex = AttributeUtil.get(atts, "regex");
		if (regex.isString()) {
			matchTag.setMatch(regex.toString());
		} else if (regex.isPath()) {
			matchTag.setPatternEx(regex);
		}
		// true is the only difference from createMatch.
		matchTag.setFind(true);

		return matchTag;
	}

	public Profile createProfile(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final Profile profile = new Profile();

		// Executable children form the profiled body; message is a plain string label.
		for (final Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			final Object obj = iterator.next();
			if (obj instanceof Executable) {
				profile.addFilter(obj);
			}
		}

		profile.setMessage(AttributeUtil.toString(atts, "message"));

		return profile;
	}

	public Split createSplit(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final Split split = new Split();

		split.setExpression(AttributeUtil.getScript(atts, "expression"));
		// limit is converted with AttributeUtil.toInteger.
		split.setLimit(AttributeUtil.toInteger(atts, "limit"));
		final Attribute regex = AttributeUtil.get(atts, "regex");
		// Unlike createMatch, every non-string regex goes to setRegexEx, not only path values.
		if (regex.isString()) {
			split.setRegex(regex.toString());
		} else {
			split.setRegexEx(regex);
		}

		return split;
	}

	public Replace createReplace(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final Replace replace = new Replace();

		replace.setExpression(AttributeUtil.getScript(atts, "expression"));
		replace.setReplacement(AttributeUtil.getScript(atts, "replacement"));
		// regex is a plain string here, while replacement is a script. first defaults to false
		// when absent.
		replace.setRegex(AttributeUtil.toString(atts, "regex"));
		replace.setFirst(AttributeUtil.toboolean(atts, "first", false));

		return replace;
	}

	public Reverse createReverse(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final Reverse reverse = new Reverse();

		reverse.setExpression(AttributeUtil.getScript(atts, "expression"));

		return reverse;
	}

	public Japanese createJapanese(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final Japanese japanese = new Japanese();

		japanese.setExpression(AttributeUtil.getScript(atts, "expression"));
		// convert is read as a plain string; only expression is evaluated as a script.
		japanese.setConvert(AttributeUtil.toString(atts, "convert"));

		return japanese;
	}

	public Null createNull(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		// Null reads no attributes and no children.
		final Null nullTag = new Null();

		return nullTag;
	}

	public Sort createSort(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final Sort sort = new Sort();

		// expression, column and desc are all scripts, so the sort direction can be computed at
		// run time.
		sort.setExpression(AttributeUtil.getScript(atts, "expression"));
		sort.setColumn(AttributeUtil.getScript(atts, "column"));
		sort.setDesc(AttributeUtil.getScript(atts, "desc"));

		return sort;
	}

	public Toggle createToggle(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final Toggle toggle = new Toggle();

		// expression is read both as a source script and as an assignment target, so the toggled
		// value is written back to the same place; on and off are scripts.
		toggle.setFrom(AttributeUtil.getScript(atts, "expression"));
		toggle.setTo(AttributeUtil.getAssign(atts, "expression"));
		toggle.setOn(AttributeUtil.getScript(atts, "on"));
		toggle.setOff(AttributeUtil.getScript(atts, "off"));

		return toggle;
	}

	public MinMax createMinMax(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final MinMax minmaxTag = new MinMax();

		minmaxTag.setExpression(AttributeUtil.getScript(atts, "expression"));
		// The tag name itself is stored as the mode, like createInc, so one MinMax class serves
		// every tag routed here.
		minmaxTag.setMinMax(tag);

		return minmaxTag;
	}

	public Limit createLimit(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		final Limit limit = new Limit();

		// Six optional scripts are read; this method does not check which combination is given or
		// whether any conflict.
		limit.setExpression(AttributeUtil.getScript(atts, "expression"));
		limit.setTop(AttributeUtil.getScript(atts, "top"));
		limit.setLimit(AttributeUtil.getScript(atts, "limit"));
		limit.setOffset(AttributeUtil.getScript(atts, "offset"));
		limit.setPage(AttributeUtil.getScript(atts, "page"));
		limit.setRow(AttributeUtil.getScript(atts, "row"));

		return limit;
	}

	public Guid createGuid(final String tag, final Map atts,
			final List innerTag) throws ExecuteException {
		// Guid reads no attributes and no children.
		final Guid guid = new Guid();

		return guid;
	}

    public Dump createDump(final String tag, final Map atts,
        final List innerTag) throws ExecuteException {
        final Dump dump = new Dump();

        // Reads only the expression attribute as a script; children are ignored.
        dump.setExpression(AttributeUtil.getScript(atts,
            "expression"));

        return dump;
    }

}
