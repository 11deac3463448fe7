package com.callavel.design.model.ksql;

import com.callavel.design.model.ksql.node.AllRelationNode;
import com.callavel.design.model.ksql.node.BracketNode;
import com.callavel.design.model.ksql.node.CaseNode;
import com.callavel.design.model.ksql.node.CastNode;
import com.callavel.design.model.ksql.node.CompExpressionNode;
import com.callavel.design.model.ksql.node.ConceptDeclareNode;
import com.callavel.design.model.ksql.node.ConstNode;
import com.callavel.design.model.ksql.node.ElseNode;
import com.callavel.design.model.ksql.node.ExistsNode;
import com.callavel.design.model.ksql.node.FromNode;
import com.callavel.design.model.ksql.node.FunctionNode;
import com.callavel.design.model.ksql.node.GroupListNode;
import com.callavel.design.model.ksql.node.GroupNode;
import com.callavel.design.model.ksql.node.HavingNode;
import com.callavel.design.model.ksql.node.IdentiferNode;
import com.callavel.design.model.ksql.node.InNode;
import com.callavel.design.model.ksql.node.JoinedNode;
import com.callavel.design.model.ksql.node.LimitNode;
import com.callavel.design.model.ksql.node.LocalSqlFunctionNode;
import com.callavel.design.model.ksql.node.LogicalExpressionNode;
import com.callavel.design.model.ksql.node.MathExpressionNode;
import com.callavel.design.model.ksql.node.MemFunctionNode;
import com.callavel.design.model.ksql.node.Node;
import com.callavel.design.model.ksql.node.NullNode;
import com.callavel.design.model.ksql.node.OnNode;
import com.callavel.design.model.ksql.node.OneRelationNode;
import com.callavel.design.model.ksql.node.OrderByNode;
import com.callavel.design.model.ksql.node.OrderNode;
import com.callavel.design.model.ksql.node.QuerySentence;
import com.callavel.design.model.ksql.node.SelectColumnNode;
import com.callavel.design.model.ksql.node.SelectListNode;
import com.callavel.design.model.ksql.node.SelectSentenceNode;
import com.callavel.design.model.ksql.node.VariableNode;
import com.callavel.design.model.ksql.node.WhenNode;
import com.callavel.design.model.ksql.node.WhereNode;

import java.util.List;

/**
 * <pre>
 * KSQL语法的递归向下分析器。
 * 
 * KSQL  ::= START selectSentence ('union' selectSentence)* [limitNode] END
 * 
 * selectSentence  ::=   'Select' ['distinct'] selectList  fromNode [WhereExpression] [GroupByNode] [OrderByNode]
 * selectList ::=  selectColumn (',' selectColumn)*
 * selectColumn ::= '*' | (caseNode | addExpression) ['as' IDEN ] 
 * 
 * fromNode ::=  'from' joinedExpression 
 * joinedExpression  ::=  (conceptDeclare | '(' selectSentence ')' IDEN) (joinNode  joinedExpression 'on' conditionExpression)*
 * joinNode ::=  [optional] join
 * 
 * WhereExpression ::= 'where' conditionExpression
 * GroupByNode ::= 'group by' relaOrIden (',' relaOrIden)* ['having' conditionExpression]
 * OrderByNode ::= 'order by' oneOrderUnit (',' oneOrderUnit)*
 * 
 * conditionExpression ::= orExpression
 * orExpression ::= andExpression (or andExpression)* 
 * andExpression ::= notExpression (and notExpression)*
 * notExpression ::= [not] compExpression  
 * compExpression ::= 
 * 		EXISTS '(' selectSentence ')'
 * 		| addExpression (
 * 							is [not] null 
 * 							| in '(' selectSentence | constExpression (',' constExpression)* ')' 
 * 							| between addExpression AND addExpression 
 * 							| like addExpression
 * 							| '>' | '<' | '=' | '>=' | '<=' | '<>' | '!=' 
 * 							| 
 * 						)
 * addExpression  ::=  multiExpression (('+' | '-') multiExpression)*
 * multiExpression ::= unaryExpression (('*' | '/') unaryExpression)*
 * unaryExpression ::= 
 * 			castNode 
 * 			| functionExpression 
 * 			| localSqlFunctionNode 
 * 			| (selectSentence | conditionExpression) 
 * 			| constExpression 
 * functionExpression ::=  IDEN '(' [addExpression (',' addExpression )* ] ')'
 * constExpression ::=  string|number|parameter|IDEN|oneRelationNode|NULL 
 * oneRelationNode ::=   concept '.' relation
 * 
 * Token种类：1 关键字/标识符，2 concept.relation，3 星号，4 参数，5 本地SQL函数，
 * 10/11 加/减，12/13 乘/除，20 比较符，30 逗号，31 括号，40 字符串，41 整数，42 浮点数，
 * 90 起始，91 结束。
 * </pre>
 */
public class KSQLParser  {

	/**
	 * Set by parse; every matcher reads it without a bounds check, so the token list must end with
	 * an EOF token that no rule consumes, or the look-ahead at the end of input fails.
	 */
	private List<Token> tokens = null;
	private int cur = 0; //下一个读取的Token位置。

	/**
	 * 检查当前位置的合法性。
	 */
	public void check() {
		if (cur < 0 || cur >= tokens.size()) {
			throw new ExpressionException("错误的下标！");
		}
	}

	/**
	 * 检查当前位置是否为指定类型。如果类型匹配，则前进一格，否则返回空
	 * 
	 * @param tokenType
	 *            指定的类型
	 * @return 匹配则返回匹配的token；否则返回空。
	 */
	public Token matchToken(int tokenType) {

		// Peeks at cur without checking bounds; a token stream that lacks the closing EOF
		// token fails here at the end of input.
		if (tokens.get(cur).getKind() == tokenType) {
			return tokens.get(cur++);
		} else {
			return null;
		}
	}

	/**
	 * 检查当前位置的符号的kind和image,都符合才算匹配(image区分大小写).
	 * 
	 * @param tokenKind
	 *            请求匹配的kind
	 * @param image
	 *            请求匹配的image
	 * @return 是否匹配
	 */
	public boolean matchTokenInCase(int tokenKind, String image) {
		Token token = tokens.get(cur);
		if ((token.getKind() == tokenKind) && image.equals(token.getImage())) {
			cur = cur + 1;
			return true;
		}
		return false;
	}

	/**
	 * 检查当前位置是否为指定类型和指定内容(image不区分大小写)。如果匹配，则前进一格，否则返回false
	 * 
	 * @param tokenKind
	 * @param image
	 * @return 是否匹配
	 */
	public boolean matchToken(int tokenKind, String image) {
		Token token = tokens.get(cur);
		if ((token.getKind() == tokenKind) && image.equalsIgnoreCase(token.getImage())) {
			cur = cur + 1;
			return true;
		}
		return false;
	}

	/**
	 * 解析Token集合
	 * 
	 * @param tokens
	 * @return 生成的语法树
	 */
	public Node parse(List<Token> tokens) {
		this.tokens = tokens;
		return start();
	}

	/**
	 * 进行语法分析
	 * 
	 * @param ex
	 *            KSQL表达式
	 * @return 生成的语法树
	 */
	public Node parse(String ex) {
		this.tokens = Token.parse(ex);
		return start();
	}

	/**
	 * <pre>
	 * 	KSQL -> selectSentence
	 * 		start {union} [limit]
	 * </pre>
	 */
	protected QuerySentence start() {
		// The stream must begin with the START token, which Token.parse is expected to
		// emit; a hand-built list passed to parse(List) must include it too.
		Utils.check(matchToken(TokenKind.START) != null , "错误的Token流，没有START节点！");
		QuerySentence query = new QuerySentence();
		query.addChild(selectSentenceNode(true));
		while (matchToken(TokenKind.IDEN, "UNION")) {
			query.addChild(selectSentenceNode(true));
		}
		LimitNode limitNode = limitNode();
		if (limitNode != null) {
			// LIMIT applies to the whole union, not to the last select, so the slice is stored on
			// the QuerySentence root.
			query.setSlice(limitNode.getStart(), limitNode.getLimit());
		}
		// Leftover tokens before the end marker mean the input is not fully consumed, for example
		// a stray closing bracket or an unknown trailing keyword.
		Utils.check(this.tokens.get(cur).getKind() == TokenKind.EOF , "未结束的KSQL表达式,当前位置为：" , this.tokens.get(cur).getStart() , ", 当前符号为：" , this.tokens.get(cur).getImage());
		return query;
	}

	/*
	 * limit的语法
	 * 
	 * <pre> limitNode ::= [ LIMIT INTEGER ',' INTEGER ] </pre>
	 */
	private LimitNode limitNode() {
		if(matchToken(TokenKind.IDEN, "LIMIT")) {
			Token startToken = matchToken(TokenKind.INT);
			Utils.check(startToken != null, "错误的LIMIT表达式,当前位置为：" , this.tokens.get(cur).getStart());
			Utils.check(matchToken(TokenKind.COMMA, ","), "错误的LIMIT表达式,当前位置为：" , this.tokens.get(cur).getStart() , "缺少逗号','.");
			Token limitToken = matchToken(TokenKind.INT);
			Utils.check(limitToken != null, "错误的LIMIT表达式,当前位置为：" , this.tokens.get(cur).getStart());
			// Both numbers are required and come from INT tokens, so "LIMIT 0, 10" gives start
			// 0 and limit 10; a single number is rejected.
			return new LimitNode(Integer.valueOf(startToken.getImage()), Integer.valueOf(limitToken.getImage()));
		} else {
			return null;
		}
	}

	/**
	 * 解析where子表达式
	 * 
	 * <pre>
	 * WhereExpression ::= 'where' conditionExpression
	 * </pre>
	 */
	protected Node whereExpression() {
		if (matchToken(TokenKind.IDEN, "WHERE")) {
			Node where = new WhereNode();
			where.addChild(conditionExpression(true));
			return where;
		}
		return null;
	}

	/**
	 * 解析条件表达式
	 * <pre>
	 * conditionExpression ::= orExpression
	 * </pre>
	 * @param required
	 */
	protected Node conditionExpression(boolean required){
		return orExpression(required);
	}

	
	/**
	 * 解析or表达式
	 * 
	 * @param required
	 * <pre>
	 * 	orExpression ::= andExpression (or andExpression)* 
	 * </pre>
	 */
	protected Node orExpression(boolean required) {
		// When required is false, a null from the first operand means no condition starts here,
		// and the caller can try another rule; operands after OR are always required.
		Node or = andExpression(required);
		Node orNode = null;
		if (or != null) {
			while (matchToken(TokenKind.IDEN, "OR")) {
				// The OR node is only created once a second operand appears, so "a OR b OR c"
				// becomes one flat node with three children, and a lone operand is returned
				// unwrapped.
				if (orNode == null) {
					orNode = new LogicalExpressionNode("OR");
					orNode.addChild(or);
				}
				orNode.addChild(andExpression(true));
			}
		}
		return orNode == null ? or : orNode;
	}

	/**
	 * 解析and表达式
	 * 
	 * @param required
	 *  <pre>
	 *  andExpression ::= notExpression (and notExpression)*
	 *  </pre>
	 */
	protected Node andExpression(boolean required) {
		Node and = notExpression(required);
		Node andNode = null;
		if (and != null) {
			while (matchToken(TokenKind.IDEN, "AND")) {
				// Builds the AND node lazily in the same way, so a chain stays one flat node; AND
				// binds tighter because each operand is parsed by notExpression.
				if (andNode == null) {
					andNode = new LogicalExpressionNode("AND");
					andNode.addChild(and);
				}
				andNode.addChild(notExpression(true));
			}
		}
		return andNode == null ?  and : andNode;
	}

	/**
	 * 解析not表达式，可能返回为空
	 * 
	 * @param required
	 * 	<pre>
	 *  notExpression ::= [not] compExpression  
	 *  </pre>
	 */
	protected Node notExpression(boolean required) {
		if (matchToken(TokenKind.IDEN, "NOT")) {
			Node not = new LogicalExpressionNode("NOT");
			// After NOT an operand is always required, whatever required says.
			not.addChild(compExpression(true));
			return not;
		} else {
			return compExpression(required);
		}
	}

	/**
	 * 解析比较表达式 <pre>
	 * compExpression ::= 
	 * 		EXISTS '(' selectSentence ')'
	 * 		| addExpression (
	 * 							is [not] null 
	 * 							| in '(' selectSentence | constExpression (',' constExpression)* ')' 
	 * 							| between addExpression AND addExpression 
	 * 							| like addExpression
	 * 							| '>' | '<' | '=' | '>=' | '<=' | '<>' | '!=' 
	 * 							| 
	 * 						)
	 * </pre>
	 */
	protected Node compExpression(boolean required) {
		
		if(matchToken(TokenKind.IDEN, "EXISTS")) {
			if(!matchToken(TokenKind.BRACKET, "(")) {
				throw new KSQLException("错误的EXISTS表达式，" + " 位置：" + tokens.get(cur).getStart() + ", 缺少左括号.");
			}
			ExistsNode exists = new ExistsNode();
			exists.addChild(selectSentenceNode(true));
			if(!matchToken(TokenKind.BRACKET, ")")) {
				throw new KSQLException("错误的EXISTS表达式，" + " 位置：" + tokens.get(cur).getStart() + ", 缺少右括号.");
			}
			return exists;
		} else {
			// Only a full arithmetic expression is parsed as the left side; the optional suffix
			// below decides which comparison node wraps it.
			Node comp = addExpression(required);
			if (comp != null) {
				// IS NULL
				if (matchToken(TokenKind.IDEN, "IS")) {
					CompExpressionNode isNode = null;
					if (matchToken(TokenKind.IDEN, "NOT")) {
						if (!matchToken(TokenKind.IDEN, "NULL")) {
							throw new KSQLException("错误的条件表达式，" + " 位置：" + tokens.get(cur).getStart() + ", 缺少关键字 : NULL");
						}
						isNode = new CompExpressionNode("is not null");
					} else {
						if (!matchToken(TokenKind.IDEN, "NULL")) {
							throw new KSQLException("错误的条件表达式，" + " 位置：" + tokens.get(cur).getStart() + ", 缺少关键字 : NULL");
						}
						isNode = new CompExpressionNode("is null");
					}
					isNode.addChild(comp);
					return isNode;
				}
				// IN
				else if (matchToken(TokenKind.IDEN, "IN")) {
					if(!matchToken(TokenKind.BRACKET, "(")) {
						throw new KSQLException("错误的IN表达式，" + " 位置：" + tokens.get(cur).getStart() + ", 缺少左括号.");
					}
					
					// Tries a subquery first; when no SELECT follows, the list is parsed as
					// constants, so "x IN (1, 2, 3)" gives an InNode with children x, 1, 2, 3.
					Node selectNode = selectSentenceNode(false);
					InNode  node = null;
					if(selectNode != null) {
						node = new InNode();
						node.addChild(comp);
						node.addChild(selectNode);
					}else {
						node = new InNode();
						node.addChild(comp);
						node.addChild(constExpression(true));
						while(matchToken(TokenKind.COMMA, ",")) {
							node.addChild(constExpression(true));
						}
					}
					if(!matchToken(TokenKind.BRACKET, ")")) {
						throw new KSQLException("错误的IN表达式，" + " 位置：" + tokens.get(cur).getStart() + ", 缺少右括号.");
					}
					return node;
				}
				// BETWEEN
				else if (matchToken(TokenKind.IDEN, "BETWEEN")) {
					Node between = new CompExpressionNode("between");
					between.addChild(comp);
					between.addChild(addExpression(true));
					// The AND here is the BETWEEN separator. addExpression never consumes AND, so
					// it is still the next token and is not taken as a logical AND.
					if (!matchToken(TokenKind.IDEN, "AND")) {
						throw new KSQLException("错误的BETWEEN表达式，" + " 位置：" + tokens.get(cur).getStart() + ", 缺少关键字：AND");
					}
					between.addChild(addExpression(true));
					return between;
				}
				else if (matchToken(TokenKind.IDEN, "LIKE")){
					Node between = new CompExpressionNode("LIKE");
					between.addChild(comp);
					between.addChild(addExpression(true));
					return between;
				}
				else {
					// Any CMP token is accepted as the operator and its image is stored as is.
					// When no operator follows, the bare expression is returned, so a plain value
					// or function can stand as a condition.
					Token t = tokens.get(cur);
					if (t.getKind() == TokenKind.CMP) {
						cur++;
						Node compNode = new CompExpressionNode(t.getImage());
						compNode.addChild(comp);
						compNode.addChild(addExpression(true));
						return compNode;
					}
				}
			}

			return comp;
		}
	}

	/**
	 * 解析加法表达式
	 * 
	 * @param required
	 * 	<pre>
	 * 	addExpression  ::= multiExpression (('+' | '-') multiExpression)*
	 *  </pre>
	 */
	protected Node addExpression(boolean required) {
		Node add = multiExpression(required);
		if (add != null) {
			Node addNode = add;
			// Builds a left-deep tree, so "a - b + c" becomes ((a - b) + c) and evaluation runs
			// left to right.
			while (tokens.get(cur).getKind() == TokenKind.ADD || tokens.get(cur).getKind() == TokenKind.SUB) {
				Token t = tokens.get(cur);
				cur++;
				add = addNode;
				addNode = new MathExpressionNode(t.getImage());
				addNode.addChild(add);
				addNode.addChild(multiExpression(true));
			}
			return addNode;
		}
		return null;
	}

	/**
	 * 解析乘法表达式
	 * 
	 * @param required
	 * 	<pre>
	 * 	multiExpression ::= unaryExpression (('*' | '/') unaryExpression)*
	 * 	</pre>
	 */
	protected Node multiExpression(boolean required) {
		Node multi = unaryExpression(required);
		if (multi != null) {
			Node multiNode = multi;
			Token t = tokens.get(cur);
			// This works the same way as addExpression one level down, so "a * b + c" groups as
			// ((a * b) + c).
			while (t.getKind() == TokenKind.MUL || t.getKind() == TokenKind.DIV) {
				cur++;
				multi = multiNode;
				multiNode = new MathExpressionNode(t.getImage());
				multiNode.addChild(multi);
				multiNode.addChild(unaryExpression(true));
				t = tokens.get(cur);
			}
			return multiNode;
		}
		return null;
	}

	/**
	 * 一元表达式，比如select语句，条件语句，括号，常量等<br/>
	 * 
	 * @param required
	 * 	<pre>
	 * unaryExpression ::= castNode | functionExpression | (selectSentence | conditionExpression) | localSqlFunctionExpression | constExpression 
	 * </pre>
	 */
	protected Node unaryExpression(boolean required) {
		Node root = null;
		// CAST表达式
		if ((root = castNode()) != null) {
			return root;
		}
		// 函数表达式
		else if ((root = functionExpression(false)) != null) {
			return root;
		}
		// 括号和select语句
		else if (matchToken(TokenKind.BRACKET, "(")) {
			BracketNode bracketNode = new BracketNode();
			// Inside brackets a subquery is tried first, and otherwise a full OR-level condition,
			// so "(a OR b)" and "(1 + 2)" both parse here.
			Node innerRoot = selectSentenceNode(false);
			if(innerRoot == null) {
				innerRoot = orExpression(true);
			}
			bracketNode.addChild(innerRoot);
			if (!matchToken(TokenKind.BRACKET, ")")) {
				throw new KSQLException("错误的表达式，" + " 位置：" + tokens.get(cur).getStart() + ", 缺少右括号.");
			}
			return bracketNode;
		} else if (tokens.get(cur).getKind() == TokenKind.MDOT_IDEN) {
			return localSqlFunctionExpression();
		} else {
			// 常量表达式
			root = constExpression(required);
			return root;
		}
	}
	
	/*
	 * 过程变量/参数表达式
	 * <pre>
	 * 	paramterNode(变量） ::= ':' iden ['(' ... ')']
	 * </pre> 
	 */
	protected Node parameterNode() {
		Token paramToken = matchToken(TokenKind.COLON_IDEN);
		Utils.check(paramToken != null, "错误的参数表达式, 位置：", this.tokens.get(cur).getStart());
		if (matchToken(TokenKind.BRACKET, "(")) {
			int depth = 1;
			StringBuffer buffer = new StringBuffer();
			buffer.append(paramToken.getImage()).append("(");
			// The argument tokens are not parsed. They are copied as text until the bracket depth
			// returns to zero. Stopping at the end token makes an unclosed bracket fail the depth
			// check below instead of running past the list.
			while (depth != 0 && tokens.get(cur).getKind() != TokenKind.EOF) {
				Token token = tokens.get(cur);
				if (token.getKind() == TokenKind.BRACKET && "(".equals(token.getImage())) {
					depth++;
					buffer.append("(");
				} else if (token.getKind() == TokenKind.BRACKET && ")".equals(token.getImage())) {
					depth--;
					buffer.append(")");
				} else if (token.getKind() == TokenKind.STR) {
					// String tokens hold their content without quotes, so quoting is added back
					// and inner quotes are doubled: a value of it's is written as 'it''s'.
					buffer.append(" ").append("'").append(token.getImage().replaceAll("'", "''")).append("'");
				} else if (token.getKind() == TokenKind.COLON_IDEN) {
					buffer.append(" ").append(":").append(token.getImage());
				} else {
					buffer.append(" ").append(token.getImage());
				}
				cur++;
			}
			Utils.check(depth == 0, "错误的表达式，括号不匹配！");
			return new MemFunctionNode(buffer.toString());
		} else {
			return new VariableNode(paramToken.getImage());
		}
	}

	/*
	 * 本地函数表达式
	 * <pre>
	 *  localSqlFunctionExpression ::= SQL.IDEN '(' [[addExpression] (',' addExpression )*]  ')'
	 * </pre>
	 */
	protected Node localSqlFunctionExpression() {
		Token token = matchToken(TokenKind.MDOT_IDEN);
		// The MDOT_IDEN token must carry an SQL. prefix in any case; only the unaryExpression
		// dispatch guarantees the kind.
		Utils.check(token != null && token.getImage().toUpperCase().startsWith("SQL."), "非法的本地函数表达式，位置：", token.getStart());
		LocalSqlFunctionNode lsqlFunction = new LocalSqlFunctionNode(token.getImage());
		Utils.check(matchToken(TokenKind.BRACKET, "("), "错误的本地SQL表达式，位置：\t", this.tokens.get(cur).getStart(), ", 缺少左括号");
		// 参数为空。
		Node node = addExpression(false);
		if (node != null) {
			lsqlFunction.addChild(node);
			while (matchToken(TokenKind.COMMA, ",")) {
				node = addExpression(true);
				lsqlFunction.addChild(node);
			}
		}
		Utils.check(matchToken(TokenKind.BRACKET, ")"), "错误的本地SQL表达式，位置：\t", this.tokens.get(cur).getStart(), ", 缺少右括号");
		return lsqlFunction;
	}

	/**
	 * 函数表达式
	 * 
	 * @param must
	 * <pre>
	 * 	functionExpression ::=  IDEN '(' [[addExpression] (',' addExpression )*]  ')'
	 * </pre>
	 */
	protected Node functionExpression(boolean must) {
		// This is a look-ahead: an identifier that is not followed by "(" is a constant or column,
		// so the position is restored and another rule can read the identifier.
		int last = this.cur;
		Token funcItem = matchToken(TokenKind.IDEN);
		Node root = null;
		// 函数非空，则继续。
		if (funcItem != null && matchToken(TokenKind.BRACKET, "(")) {
			root = new FunctionNode(funcItem.getImage());
			// 参数为空。
			Node node = addExpression(false);
			if (node != null) {
				root.addChild(node);
				while (matchToken(TokenKind.COMMA) != null) {
					node = addExpression(true);
					root.addChild(node);
				}
			}
			Utils.check(matchToken(TokenKind.BRACKET, ")"), "错误的函数表达式， 位置：", tokens.get(this.cur).getStart(), ", 缺少右括号.");
			return root;
		}
		// 不是函数表达式，回退到原位置
		this.cur = last;
		return null;
	}

	/**
	 * 	<pre>
	 * cast 表达式
	 * 	castExpression ::= cast '(' orExpression AS IDEN [('(' INTEGER [',' INTEGER] ')')]  ')'
	 *  </pre>
	 */
	protected Node castNode() {
		Node root = null;
		if (matchToken(TokenKind.IDEN, "CAST")) {
			Utils.check(matchToken(TokenKind.BRACKET, "("), "错误的CAST表达式，" + " 位置：", this.tokens.get(cur).getStart(), ", 缺少左括号.");
			Node col = orExpression(true);
			Utils.check(matchToken(TokenKind.IDEN, "as"), "错误的CAST表达式，" + " 位置：", this.tokens.get(cur).getStart(), ", 缺少AS关键字.");
			Token dataType = matchToken(TokenKind.IDEN);
			Utils.check(dataType != null, "错误的CAST表达式，" + " 位置：", this.tokens.get(cur).getStart(), ", 没有指定类型.");
			// A value of -1 means the length or scale was not given, for example "CAST(x AS
			// decimal(10,2))" gives 10 and 2, and "CAST(x AS int)" gives -1 and -1.
			int precision = -1;
			int scale = -1;
			if (matchToken(TokenKind.BRACKET, "(")) {//获取长度
				Token precisionToken = matchToken(TokenKind.INT);
				Utils.check(precisionToken != null, "错误的CAST表达式，" + " 位置：", this.tokens.get(cur).getStart(), ", 需要指定长度.");
				precision = Integer.valueOf(precisionToken.getImage());
				if (matchToken(TokenKind.COMMA, ",")) {//获取精度
					Token scaleToken = matchToken(TokenKind.INT);
					Utils.check(scaleToken != null, "错误的CAST表达式，" + " 位置：", this.tokens.get(cur).getStart(), ", 需要指定精度.");
					scale = Integer.valueOf(scaleToken.getImage());
				}
				Utils.check(matchToken(TokenKind.BRACKET, ")"), "错误的CAST表达式，" + " 位置：", this.tokens.get(cur).getStart(), ", 缺少右括号.");
			}
			Utils.check(matchToken(TokenKind.BRACKET, ")"), "错误的CAST表达式，" + " 位置：", this.tokens.get(cur).getStart(), ", 缺少右括号.");
			root = new CastNode(dataType.getImage(), precision, scale);
			root.addChild(col);
		}

		return root;
	}

	/**
	 * 常量
	 * 
	 * @param required
	 *  <pre>
	 *  constExpression ::=  string|number|parameter|IDEN|oneRelationNode|NULL 
	 * </pre>
	 */
	protected Node constExpression(boolean required) {
		Node root = null;
		Token t = null;
		// 字符串和数值
		if ((t = matchToken(TokenKind.STR)) != null || (t = matchToken(TokenKind.INT)) != null
				|| (t = matchToken(TokenKind.DEC)) != null) {
			root = new ConstNode(t);
		}
		else if(tokens.get(cur).getKind() == TokenKind.COLON_IDEN) {
			root = parameterNode();
		}
		// NULL
		else if (matchToken(TokenKind.IDEN, "NULL")) {
			root = new NullNode();
		}
		// 一元的关联
		else if ((t = matchToken(TokenKind.DOT_IDEN)) != null) {
			root = createOneRelationNode(t);
		}
		// 标识符
		else if ((t = matchToken(TokenKind.IDEN)) != null) {
			// 对关键字进行检查。
			Utils.check(!Keyword.isKeyword(t.getImage()), "错误的表达式，" + " 位置：", t.getStart(), ", 此时不应该有关键字：", t.getImage());
			root = new IdentiferNode(t.getImage(), arrayIndex());
		}

		else {
			// An optional caller gets null and can fall back; a required caller gets an error that
			// names the expected token kinds.
			Utils.check(!required, "错误的表达式，位置：", tokens.get(cur).getStart(), "， 需要下列之一：STRING, NUMBER, ONE_RELATION, IDENTIFER, VARIABLE");
		}

		return root;
	}
	
	
	/*
	 * 一元的关系或者标识符
	 * <pre>
	 *  oneRelaOrIdenNode ::=   IDEN | DOT_IDEN
	 * </pre>
	 */
	protected Node oneRelaOrIdenNode(boolean required) {
		Node root = null;
		Token t = null;
		
		if ((t = matchToken(TokenKind.DOT_IDEN)) != null) {
			root = createOneRelationNode(t);
		}
		else if ((t = matchToken(TokenKind.IDEN)) != null) {
			// 对关键字进行检查。
			Utils.check(!Keyword.isKeyword(t.getImage()), "错误的表达式，" + " 位置：", t.getStart(), ", 此时不应该有关键字：", t.getImage());
			root = new IdentiferNode(t.getImage(), arrayIndex());
		}

		else {
			Utils.check(!required, "错误的表达式，位置：", tokens.get(cur).getStart(), "， 需要下列之一：IDEN, DOT_IDEN");
		}

		return root;
	}

	/*
	 * 数组下标
	 * <pre>
	 *  arrayInex ::= '[' INTEGER  ']
	 * </pre>
	 */
	protected int arrayIndex() {
		if (matchToken(TokenKind.BRACKET, "[")) {
			Token token = matchToken(TokenKind.INT);
			Utils.check(token != null, "错误的下标表达式，位置：", tokens.get(cur).getStart(), ", 缺少下标！");
			Utils.check(matchToken(TokenKind.BRACKET, "]"), "错误的下标表达式，位置:", tokens.get(cur).getStart(), ", 缺少右括号']'.");
			int index = Integer.valueOf(token.getImage());
			Utils.check(index >= 0, "数组下标不能小于0！");
			return index;
		}
		// -1 means no subscript was given; an explicit subscript is always 0 or greater.
		return -1;
	}
	
	/**
	 * 创建关系
	 * @param t
	 */
	protected Node createOneRelationNode(Token t) { //concept.relation
		// A DOT_IDEN token must split into exactly two parts; "a.b.c" is rejected.
		String[] strs = t.getImage().split("[.]");
		if(strs.length == 2) {
			return new OneRelationNode(strs[0], strs[1], arrayIndex());
			
		} else {
			throw new KSQLException("非法的关系，位置：" + t.getStart());
		}
	}

	/**
	 * 概念申明
	 * 
	 * <pre>
	 * 	conceptDeclare ::= <IDEN> <IDEN>
	 * </pre>
	 */
	protected Node conceptDeclare() {
		Node root = null;
		// Returns null when no identifier is present, which tells joinedExpression to expect a
		// bracketed subquery instead. When a concept name is present, an alias is mandatory.
		Token entity = matchToken(TokenKind.IDEN);
		if (entity != null) {
			Token alias = matchToken(TokenKind.IDEN);
			Utils.check(alias != null, "非法的概念申明，位置：", entity.getStart(), ", 缺少概念别名！");
			root = new ConceptDeclareNode(entity.getImage(), alias.getImage());
		}
		return root;
	}

	/**
	 * <pre>
	 * 	selectSentence  ::=  'Select' ['distinct'] selectList fromNode [WhereExpression] [groupByNode]  [orderByNode].
	 * 
	 * 1. 递归向下分析的文法并不真正像 文法写的那样，它在一定程度上简化了相关的语法。
	 * </pre>
	 * 
	 * @param must
	 */
	protected SelectSentenceNode selectSentenceNode(boolean must) {
		if (matchToken(TokenKind.IDEN, "SELECT")) {
			SelectSentenceNode root = new SelectSentenceNode();
			if(matchToken(TokenKind.IDEN, "DISTINCT")) {
				root.setDistinct(true);
			} else {
				root.setDistinct(false);
			}
			root.addChild(selectListNode(true));
			root.addChild(fromNode());
			Node where = whereExpression();
			if (where != null) {
				root.addChild(where);
			}
			Node node = groupByNode();
			if (node != null) {
				root.addChild(node);
			}
			// ORDER BY is parsed after GROUP BY and HAVING, so that clause order is fixed; the
			// flag records that an ordering child is present.
			node = orderByNode();
			if (node != null) {
				root.setOrder(true);
				root.addChild(node);
			}
			return root;
		} else {
			return null;
		}
	}

	/*
	 * <pre>
	 * 	groupByNode ::= 'GROUP' 'BY' groupList ['HAVING' conditionExpression]
	 * </pre>
	 */
	private Node groupByNode() {
		if(!matchToken(TokenKind.IDEN, "GROUP")) {
			return null;
		}
		
		Utils.check(matchToken(TokenKind.IDEN, "BY"), "错误的group语句，位置：", this.tokens.get(cur).getStart(), ", 缺少关键字BY.");
		Node group = new GroupNode();
		group.addChild(groupListNode());
		Node having = havingNode();
		if(having != null) {
			group.addChild(having);
		}
		return group;
	}
	
	/*
	 * <pre>
	 * 	groupListNode ::= oneRelaOrIdenNode (',' oneRelaOrIdenNode)*
	 * </pre>
	 */
	private Node groupListNode() {
		Node group = new GroupListNode();
		group.addChild(oneRelaOrIdenNode(true));
		while(matchToken(TokenKind.COMMA) != null) {
			Node node = oneRelaOrIdenNode(true);
			group.addChild(node);
		}
		return group;
	}

	/*
	 * <pre>
	 * 	havingNode ::= 'HAVING' conditionExpression
	 * </pre> 
	 */
	private Node havingNode() {
		if(matchToken(TokenKind.IDEN, "HAVING")) {
			Node having = new HavingNode();
			having.addChild(conditionExpression(true));
			return having;
		}
		return null;
	}

	/**
	 * <pre>
	 * 	OrderByNode ::= 'ORDER' 'BY' oneOrderUnit (',' oneOrderUnit)*
	 * </pre>
	 */
	private Node orderByNode() {
		if(!matchToken(TokenKind.IDEN, "ORDER")) {
			return null;
		}
		Utils.check(matchToken(TokenKind.IDEN, "BY"), "错误的ORDER表达式，位置：", tokens.get(cur).getStart(), ", 缺少关键字BY.");
		Node orderBy = new OrderByNode();
		orderBy.addChild(oneOrderUnit());
		while(matchToken(TokenKind.COMMA) != null) {
			orderBy.addChild(oneOrderUnit());
		}
		return orderBy;
	}

	/*
	 * <pre>
	 * 	oneOrderUnit::= oneRelaOrIdenNode ['ASC' | 'DESC'] 
	 * </pre> 
	 */
	private Node oneOrderUnit() {
		Node col = oneRelaOrIdenNode(true);
		Node order = null;
		if (matchToken(TokenKind.IDEN, "ASC")) {
			order = new OrderNode(true);
		} else if (matchToken(TokenKind.IDEN, "DESC")) {
			order = new OrderNode(false);
		} else {
			// When no direction is given the order is ascending, the same as an explicit ASC.
			order = new OrderNode(true);
		}
		order.addChild(col);
		return order;
	}

	/**
	 * 选择列表节点。
	 * 
	 * <pre>
	 * 	selectList ::= selectColumn (',' selectColumn)*
	 * </pre>
	 */
	protected SelectListNode selectListNode(boolean required) {
		SelectListNode root = new SelectListNode();
		root.addChild(this.selectColumn());
		while (matchToken(TokenKind.COMMA, ",")) {
			root.addChild(this.selectColumn());
		}
		return root;
	}

	/**
	 * from表达式
	 */
	protected Node fromNode() {
		Utils.check(matchToken(TokenKind.IDEN, "FROM"), "错误的KSQL表达式，位置：", tokens.get(cur).getStart(), ", 缺少关键字FROM.");
		Node fromNode = new FromNode();
		fromNode.addChild(joinedExpression());
		return fromNode;
	}
	
	/*
	 * case then表达式
	 * <pre>
	 * 	caseNode ::= 'CASE' whenNode+ [elseNode] 'END'
	 * </pre>
	 */
	private CaseNode caseNode(boolean required) {
		if(matchToken(TokenKind.IDEN, "CASE")) {
			CaseNode caseNode = new CaseNode();
			WhenNode whenNode = whenNode(true);
			caseNode.addChild(whenNode);
			while((whenNode = whenNode(false)) != null) {
				caseNode.addChild(whenNode);
			}
			ElseNode elseNode = elseNode();
			if(elseNode != null) {
				caseNode.addChild(elseNode);
			}
			Utils.check(matchToken(TokenKind.IDEN, "END"), "错误的CASE表达式，位置：", tokens.get(cur).getStart(), ", 缺少关键字END.");
			return caseNode;
		}
		Utils.check(!required, "错误的KSQL表达式，位置：", tokens.get(cur).getStart(), ", 缺少关键字：CASE.");
		return null;
	}
	
	/*
	 * case then表达式
	 * <pre>
	 * 	whenNode ::= 'WHEN' orExpression 'THEN' addExpression
	 * </pre>
	 */
	private WhenNode whenNode(boolean required) {
		if(matchToken(TokenKind.IDEN, "WHEN")) {
			WhenNode whenNode = new WhenNode();
			whenNode.addChild(orExpression(true));
			Utils.check(matchToken(TokenKind.IDEN, "THEN"), "错误的CASE表达式，位置：", tokens.get(cur).getStart(), ", 缺少关键字THEN.");
			whenNode.addChild(addExpression(true));
			return whenNode;
		}
		Utils.check(!required, "错误的CASE表达式，位置：", tokens.get(cur).getStart(), ", 缺少关键字：WHEN.");
		return null;
	}

	/*
	 * <pre>
	 * 	elseNode ::= 'ELSE' addExpression
	 * </pre>
	 */
	private ElseNode elseNode() {
		if(matchToken(TokenKind.IDEN, "ELSE")) {
			ElseNode elseNode = new ElseNode();
			elseNode.addChild(addExpression(true));
			return elseNode;
		}
		return null;
	}
	
	/**
	 * 搜索列<br/>
	 * <pre>
	 * 	selectColumn ::= '*' | (caseNode | addExpression) ['AS' IDEN]
	 * </pre>
	 */
	private SelectColumnNode selectColumn() {
		SelectColumnNode root = new SelectColumnNode();
		Token star = null;
		if ((star = matchToken(TokenKind.DOT_START_IDEN)) != null) {
			// The part of the star token before the first dot names the concept, for example "p.*"
			// gives p.
			root.addChild(new AllRelationNode(star.getImage().split("[.]")[0]));
		} else {
			Node caseNode = caseNode(false);
			if(caseNode != null) {
				root.addChild(caseNode);
			} else {
				root.addChild(addExpression(true));
			}
			// An alias is allowed after a CASE or an expression but not after "*".
			if (matchToken(TokenKind.IDEN, "AS")) {
				Token t = matchToken(TokenKind.IDEN);
				Utils.check(t != null, "错误的select表达式，AS后需要跟列别名！");
				root.setAlias(t.getImage());
			}
		}
		return root;
	}

	
	/**
	 * 
	 * JoinNode ::= [OPTIONAL] JOIN
	 * @param required
	 */
	protected Node joinNode(boolean required){
		if (matchToken(TokenKind.IDEN, "OPTIONAL")) {
			Utils.check(matchToken(TokenKind.IDEN, "JOIN"), "错误的JOIN语句，位置：", tokens.get(cur).getStart(), ", 缺少关键字JOIN.");
			return new JoinedNode(true);
		} else if (matchToken(TokenKind.IDEN, "JOIN")) {
			return new JoinedNode(false);
		} else {
			Utils.check(!required, "错误的KSQL语句，位置：", tokens.get(cur).getStart(), ", 缺少关键字JOIN.");
			return null;
		}
	}

	/**
	 * <pre>
	 * 	joinedExpression  ::=  (conceptDeclare | '(' selectSentence ')' iden) (joinNode  joinedExpression ON conditionExpression)*
	 * </pre>
	 */
	protected Node joinedExpression() {
		Node from = conceptDeclare();
		if (from == null) {//子查询
			Utils.check(matchToken(TokenKind.BRACKET, "("), "错误JOIN表达式，位置：", this.tokens.get(cur).getStart(), ", 缺少概念申明或者子查询！");
			// A subquery in FROM must be bracketed and must be followed by an alias identifier.
			from = selectSentenceNode(true);
			Utils.check(matchToken(TokenKind.BRACKET, ")"), "错误JOIN表达式，位置：", this.tokens.get(cur).getStart(), ", 缺少右括号！");
			
			//读取别名
			Token aliasToken = matchToken(TokenKind.IDEN);
			Utils.check(aliasToken != null, "错误JOIN表达式，位置：", this.tokens.get(cur).getStart(), ", 子查询必须有别名！");
			((SelectSentenceNode)from).setAlias(aliasToken.getImage());
			
		}
		Node join;
		// Each JOIN wraps everything built so far as its left child. The right side calls
		// joinedExpression recursively, which takes any further joins first, so a join chain
		// groups to the right. All the ON clauses then follow in reverse order, for example "A a
		// JOIN B b JOIN C c ON x ON y" pairs x with the B–C join and y with the outer one.
		while ((join = joinNode(false)) != null) {
			join.addChild(from);
			join.addChild(joinedExpression());

			// add on child
			Utils.check(matchToken(TokenKind.IDEN, "ON"), "错误JOIN表达式，位置：", this.tokens.get(cur).getStart(), ", 缺少关键字ON.");
			Node on = new OnNode();
			on.addChild(conditionExpression(true));
			join.addChild(on);

			from = join;
		}

		return from;
	}
}
