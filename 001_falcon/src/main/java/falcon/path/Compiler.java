/*
 * Compiles a parsed path-language syntax tree into a tree of executable ScriptNode objects by
 * walking it depth first. Each case method appends execute nodes to the current target _script,
 * emitting operands before their operator so the sequence reads in postfix order. Sub-parts that
 * an execute node must hold as a whole are compiled into fresh ScriptNodes by swapping _script and
 * restoring it afterwards: the two sides of and/or, index expressions, method arguments, hit
 * filters and assignment targets. The shared _assign flag switches path visitors from read nodes
 * to Assign* nodes while an assignment target compiles. Callers apply the compiler to a statement
 * script node, then read the result with getScript.
 */
package falcon.path;

import falcon.path.analysis.DepthFirstAdapter;
import falcon.path.execute.AndNode;
import falcon.path.execute.ArrayFromToNode;
import falcon.path.execute.ArrayNode;
import falcon.path.execute.AssignAttributeNode;
import falcon.path.execute.AssignIndexNode;
import falcon.path.execute.AssignRelativeNode;
import falcon.path.execute.AssignRootNode;
import falcon.path.execute.AttributeNode;
import falcon.path.execute.BooleanConstantNode;
import falcon.path.execute.DateConstantNode;
import falcon.path.execute.DayConstantNode;
import falcon.path.execute.DebugNode;
import falcon.path.execute.FloatConstantNode;
import falcon.path.execute.HashNode;
import falcon.path.execute.HashPareNode;
import falcon.path.execute.HitAttributeNode;
import falcon.path.execute.HitNode;
import falcon.path.execute.IndexNode;
import falcon.path.execute.IntegerConstantNode;
import falcon.path.execute.MethodNode;
import falcon.path.execute.NowConstantNode;
import falcon.path.execute.NowTimeConstantNode;
import falcon.path.execute.NullConstantNode;
import falcon.path.execute.OperatorNode;
import falcon.path.execute.OrNode;
import falcon.path.execute.ParentNode;
import falcon.path.execute.PushNode;
import falcon.path.execute.RelativeNode;
import falcon.path.execute.RemoveConstantNode;
import falcon.path.execute.RootNode;
import falcon.path.execute.ScopeNode;
import falcon.path.execute.ScriptNode;
import falcon.path.execute.StringConstantNode;
import falcon.path.execute.SubScopeNode;
import falcon.path.execute.TimeConstantNode;
import falcon.path.execute.UnaryNode;
import falcon.path.node.AAbsolute2Path;
import falcon.path.node.AAbsolutePath;
import falcon.path.node.AArrayExpressionArrayExpression;
import falcon.path.node.AArrayListArrayList;
import falcon.path.node.AAssignmentStatement;
import falcon.path.node.AAttributePath;
import falcon.path.node.AAttributeRelativepath2;
import falcon.path.node.ABooleanConstant;
import falcon.path.node.ACat2Expression;
import falcon.path.node.ACatExpression;
import falcon.path.node.AComplementUnaryExpression;
import falcon.path.node.AConditionalAndExpressionConditionalAndExpression;
import falcon.path.node.AConditionalOrExpressionConditionalOrExpression;
import falcon.path.node.ADateConstant;
import falcon.path.node.ADatetimeConstant;
import falcon.path.node.ADivTerm;
import falcon.path.node.ADivassignmentStatement;
import falcon.path.node.AEmptyArrayList;
import falcon.path.node.AEmptyHashList;
import falcon.path.node.AEndPathtail;
import falcon.path.node.AFloatConstant;
import falcon.path.node.AHashAssignHashAssign;
import falcon.path.node.AHashExpressionArrayExpression;
import falcon.path.node.AHashListHashList;
import falcon.path.node.AHitPathtail;
import falcon.path.node.AHitRelativepath2;
import falcon.path.node.AHitattributePathtail;
import falcon.path.node.AHitattributeRelativepath2;
import falcon.path.node.AIdentifierPath;
import falcon.path.node.AIdentifierRelativepath2;
import falcon.path.node.AInAssignmentStatement;
import falcon.path.node.AInRelationalExpressionRelationalExpression;
import falcon.path.node.AIndexPathtail;
import falcon.path.node.AIndexRelativepath2;
import falcon.path.node.AIntegerArrayArrayExpression;
import falcon.path.node.AIntegerConstant;
import falcon.path.node.ALastPathtail;
import falcon.path.node.ALastRelativepath2;
import falcon.path.node.AMethodPathtail;
import falcon.path.node.AMethodRelativepath2;
import falcon.path.node.AMultTerm;
import falcon.path.node.ANullConstant;
import falcon.path.node.AParentPath;
import falcon.path.node.AParentRelativepath2;
import falcon.path.node.APathFactor;
import falcon.path.node.APlusUnaryExpression;
import falcon.path.node.APlusminusExpression;
import falcon.path.node.ARelationalExpressionRelationalExpression;
import falcon.path.node.ARelative2Path;
import falcon.path.node.ARelativePathtail;
import falcon.path.node.ARemoveConstant;
import falcon.path.node.ARoot2Path;
import falcon.path.node.ARootPath;
import falcon.path.node.AScopePath;
import falcon.path.node.AScopeScope;
import falcon.path.node.AScopeSubScope;
import falcon.path.node.ASelf2Path;
import falcon.path.node.ASelfPath;
import falcon.path.node.ASelfRelativepath2;
import falcon.path.node.AStatementScript;
import falcon.path.node.AStringConstant;
import falcon.path.node.ATailPathtail;
import falcon.path.node.ATimeConstant;
import falcon.path.node.PArrayTail;
import falcon.path.node.PConditionalOrExpression;
import falcon.path.node.PHashTail;
import falcon.path.node.PPath;
import falcon.path.node.PScriptTail;
import falcon.path.node.PSubScope;

import java.math.BigDecimal;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * Only the cases overridden here emit execute nodes; handling of every other tree node is
 * inherited from the depth-first walker.
 */
public class Compiler extends DepthFirstAdapter {
	
	/**
	 * Appends a DebugNode carrying the given text to the script being built, at the current point
	 * in its node sequence.
	 */
	public void node(String text) {
		_script.addNode(new DebugNode(text));
	}
	
	@Override
	public void caseAStatementScript(AStatementScript node) {
		if (node.getStatement() != null) {
			// Replacing _script here means a reused compiler instance keeps only the script of the
			// latest tree it visited.
			_script = new ScriptNode();
			node.getStatement().apply(this);
		}

		if (node.getScriptTail() != null && node.getScriptTail().size() > 0) {
			ScriptNode scripts = new ScriptNode();
			// The first statement's script is added before the loop so the children keep source
			// order.
			scripts.addNode(_script);
			Object[] temp = node.getScriptTail().toArray();
			for (int i = 0; i < temp.length; i++) {
				// Each statement visitor appends to _script, so every statement needs its own
				// fresh target before it is visited.
				_script = new ScriptNode();
				((PScriptTail) temp[i]).apply(this);
				scripts.addNode(_script);
			}
			
			// From here on getScript returns the wrapper instead of the last statement's script.
			_script = scripts;
		}
	}

	@Override
	public void caseAArrayExpressionArrayExpression(AArrayExpressionArrayExpression node) {
		if (node.getArrayList() != null) {
			node.getArrayList().apply(this);
		}
	}

	@Override
	public void caseAEmptyArrayList(AEmptyArrayList node) {
		// An empty array literal becomes ArrayNode(0), with no element code before it.
		_script.addNode(new ArrayNode(0));
	}

	@Override
	public void caseAArrayListArrayList(AArrayListArrayList node) {
		int length = 0;
		if (node.getConditionalOrExpression() != null) {
			node.getConditionalOrExpression().apply(this);
			length++;
		}
		Object[] temp = node.getArrayTail().toArray();
		for (int i = 0; i < temp.length; i++) {
			((PArrayTail) temp[i]).apply(this);
			length++;
		}
		
		_script.addNode(new ArrayNode(length));
	}

	@Override
	public void caseAHashExpressionArrayExpression(AHashExpressionArrayExpression node) {
		if (node.getHashList() != null) {
			node.getHashList().apply(this);
		}
	}
	
	@Override
	public void caseAEmptyHashList(AEmptyHashList node) {
		_script.addNode(new HashNode(0));
	}

	@Override
	public void caseAHashListHashList(AHashListHashList node) {
		int length = 0;
		if (node.getHashAssign() != null) {
			node.getHashAssign().apply(this);
			length++;
		}
		Object[] temp = node.getHashTail().toArray();
		for (int i = 0; i < temp.length; i++) {
			((PHashTail) temp[i]).apply(this);
			length++;
		}
		
		_script.addNode(new HashNode(length));
	}

	@Override
	public void caseAHashAssignHashAssign(AHashAssignHashAssign node) {
		String key = null;
		if (node.getIdentifier() != null) {
			key = node.getIdentifier().getText();
		}
		if (node.getConditionalOrExpression() != null) {
			node.getConditionalOrExpression().apply(this);
		}
		_script.addNode(new HashPareNode(key));
	}

	@Override
	public void caseAIntegerArrayArrayExpression(AIntegerArrayArrayExpression node) {
		if (node.getFromInt() != null) {
			node.getFromInt().apply(this);
		}
		if (node.getToInt() != null) {
			node.getToInt().apply(this);
		}
		_script.addNode(new ArrayFromToNode());
	}

	@Override
	public void caseAConditionalOrExpressionConditionalOrExpression(AConditionalOrExpressionConditionalOrExpression node) {
		ScriptNode org = _script;
		
		ScriptNode left = new ScriptNode();
		ScriptNode right = new ScriptNode();
		if (node.getConditionalOrExpression() != null) {
			_script = left;
			node.getConditionalOrExpression().apply(this);
		}

		if (node.getConditionalAndExpression() != null) {
			_script = right;
			node.getConditionalAndExpression().apply(this);
		}
		// _script still points at the right-hand script here. It must be restored first, or the
		// OrNode would be added inside its own right operand.
		_script = org;
		_script.addNode(new OrNode(left, right));
	}

	@Override
	public void caseAConditionalAndExpressionConditionalAndExpression(AConditionalAndExpressionConditionalAndExpression node) {
		ScriptNode org = _script;
		ScriptNode left = new ScriptNode();
		ScriptNode right = new ScriptNode();
		if (node.getConditionalAndExpression() != null) {
			_script = left;
			node.getConditionalAndExpression().apply(this);
		}

		if (node.getRelationalExpression() != null) {
			_script = right;
			node.getRelationalExpression().apply(this);
		}
		_script = org;
		_script.addNode(new AndNode(left, right));
	}

	@Override
	public void caseARelationalExpressionRelationalExpression(ARelationalExpressionRelationalExpression node) {
		String relation = "";
		if (node.getRelationalExpression() != null) {
			node.getRelationalExpression().apply(this);
		}
		if (node.getRelation() != null) {
			relation = node.getRelation().getText();
		}
		if (node.getExpression() != null) {
			node.getExpression().apply(this);
		}
		_script.addNode(new OperatorNode(relation));
	}

	@Override
	public void caseAInRelationalExpressionRelationalExpression(AInRelationalExpressionRelationalExpression node) {
		String relation = "";
		if (node.getRelation() != null) {
			relation = node.getRelation().getText();
		}
		
		_script.addNode(new ScopeNode("in"));
		_script.addNode(new RootNode(false));
		
		if (node.getExpression() != null) {
			node.getExpression().apply(this);
		}
		_script.addNode(new OperatorNode(relation));
	}

	
	@Override
	public void caseAPlusminusExpression(APlusminusExpression node) {
		String plusminus = "";
		if (node.getExpression() != null) {
			node.getExpression().apply(this);
		}
		if (node.getPlusminus() != null) {
			plusminus = node.getPlusminus().getText();
		}
		if (node.getTerm() != null) {
			node.getTerm().apply(this);
		}
		_script.addNode(new OperatorNode(plusminus));
	}

	@Override
	public void caseACatExpression(ACatExpression node) {
		String cat = "";
		if (node.getExpression() != null) {
			node.getExpression().apply(this);
		}
		if (node.getCat() != null) {
			cat = node.getCat().getText();
		}
		if (node.getTerm() != null) {
			node.getTerm().apply(this);
		}
		_script.addNode(new OperatorNode(cat));
	}

	@Override
	public void caseACat2Expression(ACat2Expression node) {
		String cat = "";
		if (node.getExpression() != null) {
			node.getExpression().apply(this);
		}
		if (node.getBothdot() != null) {
			cat = node.getBothdot().getText();
		}
		if (node.getTerm() != null) {
			node.getTerm().apply(this);
		}
		_script.addNode(new OperatorNode(cat));
	}

	@Override
	public void caseADivTerm(ADivTerm node) {
		String multdiv = "";
		if (node.getTerm() != null) {
			node.getTerm().apply(this);
		}
		if (node.getDiv() != null) {
			multdiv = node.getDiv().getText();
		}		
		if (node.getUnaryExpression()  != null) {
			node.getUnaryExpression().apply(this);
		}
		if (" / ".equals(multdiv)) {
			// token text may include the surrounding spaces
			multdiv = "/";
		}
		_script.addNode(new OperatorNode(multdiv));
	}

	@Override
	public void caseAMultTerm(AMultTerm node) {
		String multdiv = "";
		if (node.getTerm() != null) {
			node.getTerm().apply(this);
		}
		if (node.getMult() != null) {
			multdiv = node.getMult().getText();
		}		
		if (node.getUnaryExpression()  != null) {
			node.getUnaryExpression().apply(this);
		}
		if (" / ".equals(multdiv)) {
			// token text may include the surrounding spaces
			multdiv = "/";
		}
		_script.addNode(new OperatorNode(multdiv));
	}

	@Override
	public void caseAPlusUnaryExpression(APlusUnaryExpression node) {
		String plusminus = "";
		if (node.getPlusminus() != null) {
			plusminus = node.getPlusminus().getText();
		}
		if (node.getUnaryExpression()  != null) {
			node.getUnaryExpression().apply(this);
		}
		_script.addNode(new UnaryNode(plusminus));
	}

	@Override
	public void caseAComplementUnaryExpression(AComplementUnaryExpression node) {
		if (node.getUnaryExpression()  != null) {
			node.getUnaryExpression().apply(this);
		}
		_script.addNode(new UnaryNode("!"));
	}

	@Override
	public void caseAAssignmentStatement(AAssignmentStatement node) {
		assignStatement(node.getConditionalOrExpression(), node.getAssignop().getText(), node.getPath());
	}

	@Override
	public void caseADivassignmentStatement(ADivassignmentStatement node) {
		assignStatement(node.getConditionalOrExpression(), node.getDivassignop().getText(), node.getPath());
	}

	/**
	 * For a compound operator, the target path is first compiled as a read, followed by the value
	 * and the matching arithmetic operator. x += 2 thus becomes read x, 2, OperatorNode("+").
	 * Plain "=" compiles only the value. The target is then compiled a second time in assign mode
	 * into its own script. When assign is null, nothing is emitted, not even the value.
	 */
	public void assignStatement(PConditionalOrExpression val, String op, PPath assign) {

		if (assign != null) {
			// A null operator text is handled like "=".
			if (op != null && !"=".equals(op)) {
				// This compiles as a read because _assign is only switched on further below.
				assign.apply(this);
				if (val != null) {
					val.apply(this);
				}
				// Maps each compound operator to its binary operator. Operator text outside these
				// six adds no OperatorNode.
				if ("*=".equals(op)) {
					_script.addNode(new OperatorNode("*"));
				} else if ("+=".equals(op)) {
					_script.addNode(new OperatorNode("+"));
				} else if ("-=".equals(op)) {
					_script.addNode(new OperatorNode("-"));
				} else if ("%=".equals(op)) {
					_script.addNode(new OperatorNode("%"));
				} else if ("/=".equals(op)) {
					_script.addNode(new OperatorNode("/"));
				} else if (".=".equals(op)) {
					_script.addNode(new OperatorNode("."));
				}
			} else {
				if (val != null) {
					val.apply(this);
				}
			}

			
			// In assign mode the path visitors emit Assign* nodes. The target's nodes are gathered
			// in a separate script that is then added to the enclosing script as one node, after
			// the value code.
			ScriptNode org = _script;
			_script = new ScriptNode();
			_assign = true;
			assign.apply(this);
			// Cleared before returning to the enclosing script so that later paths compile as
			// reads again.
			_assign = false;
			org.addNode(_script);

			_script = org;
			// Every assignment statement ends by reading the root of the "in" scope.
			_script.addNode(new ScopeNode("in"));
			_script.addNode(new RootNode(false));
		}
	}
	
	@Override
	public void caseAInAssignmentStatement(AInAssignmentStatement node) {
		
		// A missing operator token is handled like "=".
		if (node.getAssignop() != null && !"=".equals(node.getAssignop().getText())) {
			String op = node.getAssignop().getText();

			_script.addNode(new ScopeNode("in"));
			_script.addNode(new RootNode(false));
			
			if (node.getConditionalOrExpression() != null) {
				node.getConditionalOrExpression().apply(this);
			}
			
			if ("*=".equals(op)) {
				_script.addNode(new OperatorNode("*"));
			} else if ("+=".equals(op)) {
				_script.addNode(new OperatorNode("+"));
			} else if ("-=".equals(op)) {
				_script.addNode(new OperatorNode("-"));
			} else if ("%=".equals(op)) {
				_script.addNode(new OperatorNode("%"));
			} else if ("/=".equals(op)) {
				_script.addNode(new OperatorNode("/"));
			} else if (".=".equals(op)) {
				_script.addNode(new OperatorNode("."));
			}
		} else {
			if (node.getConditionalOrExpression() != null) {
				node.getConditionalOrExpression().apply(this);
			}
		}

		_assign = true;
		_script.addNode(new ScopeNode("in"));
		_script.addNode(new AssignRootNode());
		_assign = false;

		_script.addNode(new ScopeNode("in"));
		_script.addNode(new RootNode(false));

	}

	@Override
	public void caseAPathFactor(APathFactor node) {
		if (node.getPath() != null) {
			node.getPath().apply(this);
		}
	}

	@Override
	public void caseAScopeScope(AScopeScope node) {
		String scopeName = "";
		if (node.getIdentifier() != null) {
			scopeName = node.getIdentifier().getText();
		} else {
			scopeName = "local";
		}
		_script.addNode(new ScopeNode(scopeName));
	}
	
	@Override
	public void caseAScopeSubScope(AScopeSubScope node) {
		String scopeName = "";
		if (node.getIdentifier() != null) {
			scopeName = node.getIdentifier().getText();
		}
		_script.addNode(new SubScopeNode(scopeName, _assign));
	}
	
	@Override
	public void caseAScopePath(AScopePath node) {
		node.getScope().apply(this);
		Object[] temp = node.getSubScope().toArray();
		for (int i = 0; i < temp.length; i++) {
			((PSubScope) temp[i]).apply(this);
		}
		
		if (_assign) {
			_script.addNode(new AssignRootNode());
		} else {
			_script.addNode(new RootNode(_assign));
		}

	}
	
	@Override
	public void caseARelative2Path(ARelative2Path node) {
		if (node.getScope() != null) {
			node.getScope().apply(this);
			Object[] temp = node.getSubScope().toArray();
			for (int i = 0; i < temp.length; i++) {
				((PSubScope) temp[i]).apply(this);
			}
		}

		_script.addNode(new RootNode(_assign));
		_script.addNode(new PushNode());

		if (node.getRelativepath2() != null) {
			node.getRelativepath2().apply(this);
		}
	}
	
	@Override
	public void caseAAbsolutePath(AAbsolutePath node) {

		_script.addNode(new ScopeNode("local"));
		_script.addNode(new RootNode(_assign));
		_script.addNode(new PushNode());

		if (node.getRelativepath2() != null) {
			node.getRelativepath2().apply(this);
		}
	}
	
	@Override
	public void caseAAbsolute2Path(AAbsolute2Path node) {
		if (node.getScope() != null) {
			node.getScope().apply(this);
			Object[] temp = node.getSubScope().toArray();
			for (int i = 0; i < temp.length; i++) {
				((PSubScope) temp[i]).apply(this);
			}
		}

		_script.addNode(new RootNode(_assign));
		_script.addNode(new PushNode());

		if (node.getRelativepath2() != null) {
			node.getRelativepath2().apply(this);
		}
	}
	
	@Override
	public void caseARootPath(ARootPath node) {
		_script.addNode(new ScopeNode("local"));
		
		if (_assign) {
			_script.addNode(new AssignRootNode());
		} else {
			_script.addNode(new RootNode(_assign));
		}

	}
	
	@Override
	public void caseARoot2Path(ARoot2Path node) {
		if (node.getScope() != null) {
			node.getScope().apply(this);
			Object[] temp = node.getSubScope().toArray();
			for (int i = 0; i < temp.length; i++) {
				((PSubScope) temp[i]).apply(this);
			}
		}
		if (_assign) {
			_script.addNode(new AssignRootNode());
		} else {
			_script.addNode(new RootNode(_assign));
		}

	}
	
	@Override
	public void caseASelfPath(ASelfPath node) {
		_script.addNode(new ScopeNode("in"));
		if (_assign && node.getPathtail() instanceof AEndPathtail) {
			_script.addNode(new AssignRootNode());
		} else if (_assign && node.getPathtail() instanceof ATailPathtail) {
			throw new CompileRuntimeException("TODO:");
		} else {
			_script.addNode(new RootNode(_assign));
			if (node.getPathtail() != null) {
				node.getPathtail().apply(this);
			}
		}

	}
	
	@Override
	public void caseASelf2Path(ASelf2Path node) {
		_script.addNode(new ScopeNode("in"));
		if (_assign && node.getPathtail() instanceof AEndPathtail) {
			_script.addNode(new AssignRootNode());
		} else if (_assign && node.getPathtail() instanceof ATailPathtail) {
			throw new CompileRuntimeException("TODO:");
		} else {
			_script.addNode(new RootNode(_assign));
			if (node.getPathtail() != null) {
				node.getPathtail().apply(this);
			}
		}

	}
	
	@Override
	public void caseAParentPath(AParentPath node) {
		if (_assign && node.getPathtail() instanceof AEndPathtail) {
			throw new CompileRuntimeException("can't assign to parent.");
		} else if (_assign && node.getPathtail() instanceof ATailPathtail) {
			throw new CompileRuntimeException("can't assign to parent.");
		} else {
			_script.addNode(new NullConstantNode());
			_script.addNode(new ParentNode());

			if (node.getPathtail() != null) {
				node.getPathtail().apply(this);
			}
		}
	}

	@Override
	public void caseAIdentifierPath(AIdentifierPath node) {
		
		String identifier = null;
		if (node.getIdentifier() != null) {
			identifier = node.getIdentifier().getText();
		}
		_script.addNode(new ScopeNode("in"));
		_script.addNode(new RootNode(_assign));

		if (_assign && node.getPathtail() instanceof AEndPathtail) {
			_script.addNode(new AssignRelativeNode(identifier, false));
		} else if (_assign && node.getPathtail() instanceof ATailPathtail) {
			_script.addNode(new AssignRelativeNode(identifier, true));
		} else {
			if (node.getPathtail() instanceof ATailPathtail) {
				_script.addNode(new RelativeNode(identifier, _assign, true));
			} else {
				_script.addNode(new RelativeNode(identifier, _assign, false));
			}
			
			if (node.getPathtail() != null) {
				node.getPathtail().apply(this);
			}
		}
	}
	
	@Override
	public void caseAAttributePath(AAttributePath node) {
		
		String identifier = null;
		if (node.getIdentifier() != null) {
			identifier = node.getIdentifier().getText();
		}
		_script.addNode(new ScopeNode("in"));
		_script.addNode(new RootNode(_assign));
		if (_assign && node.getPathtail() instanceof AEndPathtail) {
			_script.addNode(new AssignAttributeNode(identifier));
		} else if (_assign && node.getPathtail() instanceof ATailPathtail) {
				_script.addNode(new AssignAttributeNode(identifier));
		} else {
			_script.addNode(new AttributeNode(identifier, _assign));
			if (node.getPathtail() != null) {
				node.getPathtail().apply(this);
			}
		}
	}

	@Override
	public void caseASelfRelativepath2(ASelfRelativepath2 node) {

		if (_assign && node.getPathtail() instanceof AEndPathtail) {
			throw new CompileRuntimeException("can't assign to self.");
		} else if (_assign && node.getPathtail() instanceof ATailPathtail) {
			throw new CompileRuntimeException("can't assign to self.");
		} else {
			if (node.getPathtail() != null) {
				node.getPathtail().apply(this);
			}
		}
	}
	
	@Override
	public void caseAParentRelativepath2(AParentRelativepath2 node) {
		if (_assign && node.getPathtail() instanceof AEndPathtail) {
			throw new CompileRuntimeException("can't assign to parent.");
		} else if (_assign && node.getPathtail() instanceof ATailPathtail) {
			throw new CompileRuntimeException("can't assign to parent.");
		} else {
			_script.addNode(new ParentNode());

			if (node.getPathtail() != null) {
				node.getPathtail().apply(this);
			}
		}
	}
	
	@Override
	public void caseAIdentifierRelativepath2(AIdentifierRelativepath2 node) {
		
		String identifier = null;
		if (node.getIdentifier() != null) {
			identifier = node.getIdentifier().getText();
		}

		if (_assign && node.getPathtail() instanceof AEndPathtail) {
			_script.addNode(new AssignRelativeNode(identifier, false));
		} else if (_assign && node.getPathtail() instanceof ATailPathtail) {
			_script.addNode(new AssignRelativeNode(identifier, true));
		} else {
			if (node.getPathtail() instanceof ATailPathtail) {
				_script.addNode(new RelativeNode(identifier, _assign, true));
			} else {
				_script.addNode(new RelativeNode(identifier, _assign, false));
			}
			
			if (node.getPathtail() != null) {
				node.getPathtail().apply(this);
			}
		}
	}

	@Override
	public void caseAAttributeRelativepath2(AAttributeRelativepath2 node) {
		
		String identifier = null;
		if (node.getIdentifier() != null) {
			identifier = node.getIdentifier().getText();
		}
		if (_assign && node.getPathtail() instanceof AEndPathtail) {
			_script.addNode(new AssignAttributeNode(identifier));
		} else if (_assign && node.getPathtail() instanceof ATailPathtail) {
				_script.addNode(new AssignAttributeNode(identifier));
		} else {
			_script.addNode(new AttributeNode(identifier, _assign));
			if (node.getPathtail() != null) {
				node.getPathtail().apply(this);
			}
		}
	}

	@Override
	public void caseALastRelativepath2(ALastRelativepath2 node) {

		if (_assign && node.getPathtail() instanceof AEndPathtail) {
			_script.addNode(new AssignIndexNode(null, false));
		} else if (_assign && node.getPathtail() instanceof ATailPathtail) {
			_script.addNode(new AssignIndexNode(null, true));
		} else {
			if (node.getPathtail() instanceof ATailPathtail) {
				_script.addNode(new IndexNode(null, _assign, true));
			} else {
				_script.addNode(new IndexNode(null, _assign, false));
			}
			if (node.getPathtail() != null) {
				node.getPathtail().apply(this);
			}
		}
	}

	@Override
	public void caseAIndexRelativepath2(AIndexRelativepath2 node) {
		ScriptNode org = _script;
		boolean orgAssign = _assign; 
		
		_assign = false;
		
		ScriptNode index = new ScriptNode();
		if (node.getConditionalOrExpression() != null) {
			_script = index;
			node.getConditionalOrExpression().apply(this);
		}
		
		_script = org;
		_assign = orgAssign;


		if (_assign && node.getPathtail() instanceof AEndPathtail) {
			_script.addNode(new AssignIndexNode(index, false));
		} else if (_assign && node.getPathtail() instanceof ATailPathtail) {
			_script.addNode(new AssignIndexNode(index, true));
		} else {
			if (node.getPathtail() instanceof ATailPathtail) {
				_script.addNode(new IndexNode(index, _assign, true));
			} else {
				_script.addNode(new IndexNode(index, _assign, false));
			}
			if (node.getPathtail() != null) {
				node.getPathtail().apply(this);
			}
		}
	}

	@Override
	public void caseAMethodRelativepath2(AMethodRelativepath2 node) {
		
		String methodName = "";
		if (node.getIdentifier() != null) {
			methodName = node.getIdentifier().getText();
		}

		ScriptNode org = _script;
		ScriptNode param = new ScriptNode();
		if (node.getArrayList() != null) {
			_script = param;
			node.getArrayList().apply(this);
		}
		_script = org;

		if (_assign && node.getPathtail() instanceof AEndPathtail) {
			throw new CompileRuntimeException("can't assign to method result.");
		} else if (_assign && node.getPathtail() instanceof ATailPathtail) {
			throw new CompileRuntimeException("can't assign to method result.");
		} else {
			_script.addNode(new MethodNode(methodName, param));
			if (node.getPathtail() != null) {
				node.getPathtail().apply(this);
			}
		}
	}

	@Override
	public void caseAHitRelativepath2(AHitRelativepath2 node) {
		ScriptNode org = _script;
		boolean orgAssign = _assign; 
		
		_assign = false;
		
		ScriptNode hit = new ScriptNode();
		if (node.getHashAssign() != null) {
			_script = hit;
			node.getHashAssign().apply(this);
		}
		
		_script = org;
		_assign = orgAssign;

		if (_assign && node.getPathtail() instanceof AEndPathtail) {
			throw new CompileRuntimeException("can't assign to hit result.");
		} else if (_assign && node.getPathtail() instanceof ATailPathtail) {
			throw new CompileRuntimeException("can't assign to hit result.");
		} else {
			_script.addNode(new HitNode(hit));
			if (node.getPathtail() != null) {
				node.getPathtail().apply(this);
			}
		}
	}

	@Override
	public void caseAHitattributeRelativepath2(AHitattributeRelativepath2 node) {
		ScriptNode org = _script;
		boolean orgAssign = _assign; 
		
		_assign = false;
		
		ScriptNode hit = new ScriptNode();
		if (node.getHashAssign() != null) {
			_script = hit;
			node.getHashAssign().apply(this);
		}
		
		_script = org;
		_assign = orgAssign;

		if (_assign && node.getPathtail() instanceof AEndPathtail) {
			throw new CompileRuntimeException("can't assign to hit result.");
		} else if (_assign && node.getPathtail() instanceof ATailPathtail) {
			throw new CompileRuntimeException("can't assign to hit result.");
		} else {
			_script.addNode(new HitAttributeNode(hit));
			if (node.getPathtail() != null) {
				node.getPathtail().apply(this);
			}
		}
	}		
	@Override
	public void caseALastPathtail(ALastPathtail node) {

		if (_assign && node.getPathtail() instanceof AEndPathtail) {
			_script.addNode(new AssignIndexNode(null, false));
		} else if (_assign && node.getPathtail() instanceof ATailPathtail) {
			_script.addNode(new AssignIndexNode(null, true));
		} else {
			if (node.getPathtail() instanceof ATailPathtail) {
				_script.addNode(new IndexNode(null, _assign, true));
			} else {
				_script.addNode(new IndexNode(null, _assign, false));
			}
			if (node.getPathtail() != null) {
				node.getPathtail().apply(this);
			}
		}
	}

	@Override
	public void caseAIndexPathtail(AIndexPathtail node) {
		
		ScriptNode org = _script;
		boolean orgAssign = _assign; 
		
		_assign = false;
		
		ScriptNode index = new ScriptNode();
		if (node.getConditionalOrExpression() != null) {
			_script = index;
			node.getConditionalOrExpression().apply(this);
		}
		
		_script = org;
		_assign = orgAssign;
		
		
		if (_assign && node.getPathtail() instanceof AEndPathtail) {
			_script.addNode(new AssignIndexNode(index, false));
		} else if (_assign && node.getPathtail() instanceof ATailPathtail) {
			_script.addNode(new AssignIndexNode(index, true));
		} else {
			if (node.getPathtail() instanceof ATailPathtail) {
				_script.addNode(new IndexNode(index, _assign, true));
			} else {
				_script.addNode(new IndexNode(index, _assign, false));
			}
			if (node.getPathtail() != null) {
				node.getPathtail().apply(this);
			}
		}
	}
	
	@Override
	public void caseAMethodPathtail(AMethodPathtail node) {
		
		String methodName = "";
		if (node.getIdentifier() != null) {
			methodName = node.getIdentifier().getText();
		}
		
		ScriptNode org = _script;
		ScriptNode param = new ScriptNode();
		if (node.getArrayList() != null) {
			_script = param;
			node.getArrayList().apply(this);
		}
		_script = org;

		if (_assign && node.getPathtail() instanceof AEndPathtail) {
			throw new CompileRuntimeException("can't assign to method result.");
		} else if (_assign && node.getPathtail() instanceof ATailPathtail) {
			throw new CompileRuntimeException("can't assign to method result.");
		} else {
			_script.addNode(new MethodNode(methodName, param));
			if (node.getPathtail() != null) {
				node.getPathtail().apply(this);
			}
		}
	}

	@Override
	public void caseAHitPathtail(AHitPathtail node) {
		ScriptNode org = _script;
		boolean orgAssign = _assign; 
		
		_assign = false;
		
		ScriptNode hit = new ScriptNode();
		if (node.getHashAssign() != null) {
			_script = hit;
			node.getHashAssign().apply(this);
		}
		
		_script = org;
		_assign = orgAssign;

		if (_assign && node.getPathtail() instanceof AEndPathtail) {
			throw new CompileRuntimeException("can't assign to hit result.");
		} else if (_assign && node.getPathtail() instanceof ATailPathtail) {
			throw new CompileRuntimeException("can't assign to hit result.");
		} else {
			_script.addNode(new HitNode(hit));
			if (node.getPathtail() != null) {
				node.getPathtail().apply(this);
			}
		}
	}

	@Override
	public void caseAHitattributePathtail(AHitattributePathtail node) {
		ScriptNode org = _script;
		boolean orgAssign = _assign; 
		
		_assign = false;
		
		ScriptNode hit = new ScriptNode();
		if (node.getHashAssign() != null) {
			_script = hit;
			node.getHashAssign().apply(this);
		}
		
		_script = org;
		_assign = orgAssign;

		if (_assign && node.getPathtail() instanceof AEndPathtail) {
			throw new CompileRuntimeException("can't assign to hit result.");
		} else if (_assign && node.getPathtail() instanceof ATailPathtail) {
			throw new CompileRuntimeException("can't assign to hit result.");
		} else {
			_script.addNode(new HitAttributeNode(hit));
			if (node.getPathtail() != null) {
				node.getPathtail().apply(this);
			}
		}
	}
	
	@Override
	public void caseARelativePathtail(ARelativePathtail node) {
		_script.addNode(new PushNode());
		if (node.getRelativepath2() != null) {
			node.getRelativepath2().apply(this);
		}
	}
	
	@Override
	public void caseATailPathtail(ATailPathtail node) {
		_script.addNode(new PushNode());
	}
	
	@Override
	public void caseAEndPathtail(AEndPathtail node) {
		_script.addNode(new PushNode());
	}

	
	@Override
	public void caseAStringConstant(AStringConstant node) {
		if (node.getStringConstant() != null) {
			String val = node.getStringConstant().getText();
			int firstIndex = val.indexOf('\'');
			int lastIndex = val.lastIndexOf('\'');
			if (firstIndex >= 0 && lastIndex >= 0) {
				String string = val.substring(firstIndex + 1, lastIndex);
				if (string.length() != 0) {
					string = string.replaceAll("\\\\'","'");
					string = string.replaceAll("\\\\\\\\","\\\\");
				}
				val = string;
			} else {
				val = "";
			}
			_script.addNode(new StringConstantNode(val));
		}
	}

	
	@Override
	public void caseAIntegerConstant(AIntegerConstant node) {
		if (node.getIntegerConstant() != null) {
			String strVal = node.getIntegerConstant().getText();
			int val = Integer.parseInt(strVal);
			_script.addNode(new IntegerConstantNode(val));
		}
	}

	
	@Override
	public void caseAFloatConstant(AFloatConstant node) {
		if (node.getFloatConstant() != null) {
			String strVal = node.getFloatConstant().getText();
			BigDecimal val = new BigDecimal(strVal);
			_script.addNode(new FloatConstantNode(val));
		}
	}
	
	@Override
	public void caseABooleanConstant(ABooleanConstant node) {
		if (node.getBooleanConstant() != null) {
			String strVal = node.getBooleanConstant().getText();
			boolean val = Boolean.parseBoolean(strVal);
			_script.addNode(new BooleanConstantNode(val));
		}
	}

	
	@Override
	public void caseANullConstant(ANullConstant node) {
		if (node.getNullConstant() != null) {
			_script.addNode(new NullConstantNode());
		}
	}

	@Override
	public void caseATimeConstant(ATimeConstant node) {
		if (node.getTimeConstant() != null) {
			String val = node.getTimeConstant().getText();
			val = val.substring(1, val.length() - 1);
			Time time = null;
			try {
				time = new Time(DateFormat.getTimeInstance().parse(val).getTime());
			} catch (ParseException e) {
				throw new CompileRuntimeException("time format of " + val + " is invalid.");
			}
			_script.addNode(new TimeConstantNode(time));
		}
	}

	@Override
	public void caseADateConstant(ADateConstant node) {
		if (node.getDateConstant() != null) {
			String val = node.getDateConstant().getText();
			val = val.substring(1, val.length() - 1);
			Date date = null;
			try {
				date = DateFormat.getDateInstance().parse(val);
			} catch (ParseException e) {
				throw new CompileRuntimeException("date format of " + val + " is invalid.");
			}
			_script.addNode(new DateConstantNode(date));
		}
	}	

	@Override
	public void caseADatetimeConstant(ADatetimeConstant node) {
		if (node.getDatetimeConstant() != null) {
			String val = node.getDatetimeConstant().getText();
			val = val.substring(1, val.length() - 1);
			
			if ("time".equalsIgnoreCase(val)) {
				_script.addNode(new NowTimeConstantNode());
			} else if ("day".equalsIgnoreCase(val)) {
				_script.addNode(new DayConstantNode());
			} else if ("now".equalsIgnoreCase(val)) {
				_script.addNode(new NowConstantNode());
			} else {
				Date date = null;
				try {
					date = DateFormat.getDateTimeInstance().parse(val);
				} catch (ParseException e) {
					throw new CompileRuntimeException("date format of " + val + " is invalid.");
				}
				_script.addNode(new DateConstantNode(date));
			}
		}
	}	
	
	@Override
	public void caseARemoveConstant(ARemoveConstant node) {
		if (node.getRemoveConstant() != null) {
			_script.addNode(new RemoveConstantNode());
		}
	}

	/**
	 * True only while an assignment target is compiled in assignStatement. The index and hit
	 * visitors save it, clear it while compiling their inner expression, and restore it.
	 */
	private boolean _assign = false;

	/**
	 * Holds the script that receives new nodes. Visitors that build nested scripts point it at the
	 * nested script and restore it before emitting the node that holds that script.
	 */
	private ScriptNode _script;
	
	/**
	 * Returns the script built from the last statement script visited. The field stays null until
	 * such a visit has happened.
	 */
	public ScriptNode getScript() {
		return _script;
	}
}
