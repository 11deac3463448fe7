/*
 * Turns a parsed query tree back into query text by a post-order walk over one shared stack of
 * strings. Most visit methods first call visitChildren, which runs accept on each child so the
 * child pushes its own rendering. The method then takes those fragments off with popn or pop and
 * pushes one combined fragment for the node. popn returns fragments in child order, so templates
 * can index children by position, and check guards child counts and stack depth. After the root
 * has been visited, getKSQL requires exactly one fragment to remain and returns it; debug logging
 * traces each child with an indented prefix.
 */
package com.callavel.design.model.ksql.visitor;

import static com.callavel.design.model.ksql.Utils.check;

import com.callavel.design.model.ksql.TokenKind;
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

import java.util.Arrays;
import java.util.Stack;

import org.apache.log4j.Logger;

public class KSQLVisitor implements Visitor {

    /**
     * Work stack of rendered fragments shared by every visit method. A fragment is pushed when its
     * node finishes, so a parent finds its children's text on top, in child order. It is
     * protected, so subclasses can push and pop fragments the same way.
     */
    protected Stack<String> senten = new Stack<String>();


    /**
     * Indentation for the debug trace only: visitChildren adds width before the children and
     * strips it afterwards, so it never reaches the generated text.
     */
    private String prefix = "|-->";
    private String width = "   ";

    private static Logger logger = Logger.getLogger(KSQLVisitor.class);

    /**
     * Returns the finished text and empties the stack. The check requires exactly one fragment, so
     * this is called after the whole tree has been visited; a second call fails the check because
     * the stack is then empty.
     */
    public String getKSQL() {
        check(senten.size() == 1, "错误的堆栈信息，转换结束后堆栈上只能有一个值");
        return senten.pop();
    }


    /**
     * Visits the children in order, each leaving its fragment on senten. At the end prefix starts
     * with the width added on entry, so replaceFirst removes exactly that leading copy and
     * restores the caller's indentation.
     */
    protected void visitChildren(Node node) {
        prefix = width + prefix;
        for (Node n : node.children()) {
            if (logger.isDebugEnabled()) {
                logger.debug(prefix + "开始 " + n.getClass().getSimpleName() + ", stack:" + senten);
            }
            n.accept(this);
            if (logger.isDebugEnabled()) {
                logger.debug(prefix + "完成 " + n.getClass().getSimpleName() + ", stack:" + senten);
            }
        }
        prefix = prefix.replaceFirst(width, "");
    }

    /**
     * Pops n fragments but fills the array from the end, so the result comes back in push order,
     * which is child order. For a stack [a, b, c], popn(2) gives [b, c]. An n of zero gives an
     * empty array, and an n above the stack size fails the check before anything is popped.
     */
    protected String[] popn(int n) {
        check(n >= 0 && n <= senten.size(), "堆栈越界，当前堆栈有", senten.size(), "个对象，要取", n, "个，堆栈详细信息：", senten);
        String[] result = new String[n];
        for (int i = n - 1; i >= 0; i--) {
            result[i] = senten.pop();
        }
        return result;
    }

    /**
     * Leaf node: its identifier is pushed with .* appended, and no children are visited.
     */
    public void visit(AllRelationNode node) {
        senten.push(node.getIden() + ".*");
    }


    /**
     * The children are rendered first, then the operator decides how many operands there are. is
     * null and is not null take one, between takes three, and any other operator takes two. For
     * example, operands age, 18 and 30 with between give age between 18 and 30. Operators are
     * compared as exact strings, so case matters.
     */
    public void visit(CompExpressionNode node) {
        visitChildren(node);
        String[] childs = popn(node.childrenCount());
        if (Arrays.asList("is null", "is not null").contains(node.getOperator())) {
            check(node.childrenCount() == 1, "错误的 ", node.getOperator(), "表达式！");
            senten.push(childs[0] + " " + node.getOperator());
        } else if (node.getOperator().equals("between")) {
            check(node.childrenCount() == 3, "错误的 ", node.getOperator(), "表达式！");
            String result = childs[0] + " between " + childs[1] + " and " + childs[2];
            senten.push(result);
        } else {
            check(node.childrenCount() == 2, "错误的 ", node.getOperator(), "表达式！");
            String result = childs[0] + " " + node.getOperator() + " " + childs[1];
            senten.push(result);
        }

    }

    public void visit(ConceptDeclareNode node) {
        visitChildren(node);
        senten.push(node.getConcept() + " " + node.getIden());
    }

    /**
     * A STR image it's becomes 'it''s'; constants of any other kind are pushed as their raw image.
     */
    public void visit(ConstNode node) {
        visitChildren(node);
        // a STR constant is a string literal: quote it and escape embedded quotes
        senten.push(node.getKind() == TokenKind.STR ? "'" + node.getImage().replaceAll("'", "''") + "'" : node.getImage());
    }

    public void visit(NullNode node) {
        senten.push("null");
    }


    /**
     * Needs exactly one child, whose text is wrapped as exists (...).
     */
    public void visit(ExistsNode node) {
        visitChildren(node);
        check(node.childrenCount() == 1, "EXISTS 只能有一个子节点！");
        senten.push("exists (" + senten.pop() + ")");
    }

    /**
     * The first child is the tested field and the rest form the list, so at least two children are
     * needed. Children a, 1 and 2 give " a in (1, 2) ", padded with a space on each side.
     */
    public void visit(InNode node) {
        visitChildren(node);
        check(node.childrenCount() > 1, "IN 后面至少有一个参数！");
        String[] term = popn(node.childrenCount());
        String field = term[0];
        StringBuffer fb = new StringBuffer();
        for (int i = 1; i < term.length; i++) {
            if (fb.length() > 0) {
                fb.append(", ");
            }
            fb.append(term[i]);
        }
        senten.push(" " + field + " in (" + fb.toString() + ") ");
    }


    /**
     * Prefixes from to the fragment on top of the stack, which is the last child's.
     */
    public void visit(FromNode node) {
        visitChildren(node);
        senten.push("from " + senten.pop());
    }

    /**
     * The children become the argument list in order, separated by commas; with no children the
     * result is name().
     */
    public void visit(FunctionNode node) {
        visitChildren(node);
        String[] params = popn(node.childrenCount());
        StringBuffer fb = new StringBuffer();
        for (String o : params) {
            if (fb.length() > 0) {
                fb.append(", ");
            }
            fb.append(o);
        }
        senten.push(node.getFunction() + "(" + fb.toString() + ")");
    }

    /**
     * Renders like FunctionNode, but the name comes from getName.
     */
    public void visit(LocalSqlFunctionNode node) {
        visitChildren(node);
        String[] params = popn(node.childrenCount());
        StringBuffer fb = new StringBuffer();
        for (String o : params) {
            if (fb.length() > 0) {
                fb.append(", ");
            }
            fb.append(o);
        }
        senten.push(node.getName() + "(" + fb.toString() + ")");
    }

    /**
     * Each child's text is prefixed by one space and no commas are added, so children a and b give
     * " a b".
     */
    public void visit(GroupNode node) {
        visitChildren(node);
        String[] terms = popn(node.childrenCount());

        StringBuffer fb = new StringBuffer();
        for (String str : terms) {
            fb.append(" ");
            fb.append(str);
        }
        senten.push(fb.toString());
    }

    /**
     * Comma-joins the children behind group by, giving for example group by a, b.
     */
    public void visit(GroupListNode node) {
        visitChildren(node);
        String[] terms = popn(node.childrenCount());

        StringBuffer fb = new StringBuffer();
        for (String str : terms) {
            if (fb.length() > 0) {
                fb.append(", ");
            }
            fb.append(str);
        }
        senten.push("group by " + fb.toString());
    }

    /**
     * Prefixes having to the fragment on top of the stack.
     */
    public void visit(HavingNode node) {
        visitChildren(node);
        senten.push("having " + senten.pop());
    }

    /**
     * Leaf node that must have no children. An index of -1 means no subscript; otherwise, for
     * example, iden a with index 2 gives a[2].
     */
    public void visit(IdentiferNode node) {
        check(node.childrenCount() == 0, "这里只有0个参数！,当前参数", node.childrenCount());
        senten.push(node.getIden() + (node.getIndex() == -1 ? "" : "[" + node.getIndex() + "]"));
    }

    /**
     * Expects exactly three children: left side, right side and condition. They are popped in
     * reverse, so t1, t2 and t1.id = t2.id give t1 join t2 on t1.id = t2.id. An optional join uses
     * optional join as the keyword instead.
     */
    public void visit(JoinedNode node) {
        visitChildren(node);
        check(node.childrenCount() == 3, "非法的join表达式！");
        String keyword = node.isOptional() ? " optional join " : " join ";
        String last = senten.pop();
        String mid = senten.pop();
        String front = senten.pop();
        senten.push(front + keyword + mid + " on " + last);
    }


    /**
     * NOT takes one operand and gives " not (x)". Any other operator goes between space-padded
     * operands without spaces of its own, so a and b under and give " a and b ".
     */
    public void visit(LogicalExpressionNode node) {
        visitChildren(node);
        String[] comp = popn(node.childrenCount());
        String result = null;
        if (node.getOperator().equals("NOT")) {
            check(comp.length == 1, "NOT后只能有一个参数！");
            result = " not (" + comp[0] + ")";
        } else {
            StringBuffer fb = new StringBuffer();
            for (String sub : comp) {
                if (fb.length() > 0) {
                    fb.append(node.getOperator());
                }
                fb.append(" ");
                fb.append(sub);
                fb.append(" ");
            }
            result = fb.toString();
        }
        senten.push(result);
    }


    /**
     * Joins the operands the same way as the non-NOT logical case: x and 1 under + give " x + 1 ",
     * and a single child comes out as " x ".
     */
    public void visit(MathExpressionNode node) {
        visitChildren(node);
        String[] comp = popn(node.childrenCount());
        StringBuffer fb = new StringBuffer();
        for (String sub : comp) {
            if (fb.length() > 0) {
                fb.append(node.getOperator());
            }
            fb.append(" ");
            fb.append(sub);
            fb.append(" ");
        }
        senten.push(fb.toString());
    }

    /**
     * Children are visited to keep the stack balanced. getImg is emitted, followed by the
     * subscript as "[index]" when there is one (an index of -1 means none).
     */
    public void visit(OneRelationNode node) {
        visitChildren(node);
        senten.push(node.getImg() + (node.getIndex() == -1 ? "" : "[" + node.getIndex() + "]"));
    }


    /**
     * Comma-joins the order items behind order by, which gets a leading space.
     */
    public void visit(OrderByNode node) {
        visitChildren(node);
        String[] terms = popn(node.childrenCount());

        StringBuffer fb = new StringBuffer();
        for (String str : terms) {
            if (fb.length() > 0) {
                fb.append(", ");
            }
            fb.append(str);
        }
        senten.push(" order by " + fb.toString());

    }

    /**
     * Appends asc or desc to the text of the ordered expression.
     */
    public void visit(OrderNode node) {
        visitChildren(node);
        senten.push(senten.pop() + (node.isAsc() ? " asc" : " desc"));
    }


    /**
     * Comma-joins the rendered columns in child order. The select keyword is added by the
     * SelectSentenceNode visit, not here.
     */
    public void visit(SelectListNode node) {
        visitChildren(node);
        String[] terms = popn(node.childrenCount());
        StringBuffer fb = new StringBuffer();
        for (String str : terms) {
            if (fb.length() > 0) {
                fb.append(", ");
            }
            fb.append(str);
        }
        senten.push(fb.toString());
    }


    /**
     * Needs exactly one child; as and the alias are appended only when the alias is not null.
     */
    public void visit(SelectColumnNode node) {
        visitChildren(node);
        check(node.childrenCount() == 1, "select list一次只能指定一个值！");
        String idf = senten.pop();
        senten.push(idf + (node.getAlias() == null ? "" : (" as " + node.getAlias())));
    }


    /**
     * Joins the child selects with union. A slice of exactly two values appends limit start,
     * count, so a slice of 0 and 10 adds " limit 0, 10". A null slice, or a slice of any other
     * length, adds nothing.
     */
    public void visit(QuerySentence sentence) {
        visitChildren(sentence);
        String[] subKSQL = popn(sentence.childrenCount());
        StringBuffer fb = new StringBuffer();
        for (String sub : subKSQL) {
            if (fb.length() > 0) {
                fb.append(" union ");
            }
            fb.append(sub);
        }
        if (sentence.getSlice() != null && sentence.getSlice().length == 2) {
            fb.append(" limit ");
            fb.append(sentence.getSlice()[0]);
            fb.append(", ");
            fb.append(sentence.getSlice()[1]);
        }
        senten.push(fb.toString());
    }

    /**
     * Needs exactly one child, the condition, which is prefixed with " where ".
     */
    public void visit(WhereNode node) {
        visitChildren(node);
        check(node.childrenCount() == 1, "where只能跟一个表达式！");
        senten.push(" where " + senten.pop());
    }


    /**
     * Always throws: this renderer emits limit text only from the QuerySentence slice.
     */
    public void visit(LimitNode node) {
        throw new UnsupportedOperationException("limit");
    }


    /**
     * Leaf node: the image is pushed with a colon before it, and no children are visited.
     */
    public void visit(MemFunctionNode node) {
        senten.push(":" + node.getImage());
    }

    /**
     * Leaf node: the variable name is pushed with a colon before it.
     */
    public void visit(VariableNode node) {
        senten.push(":" + node.getName());
    }

    /**
     * The children are space-separated between case and end, so when a then 1 and else 0 give
     * "case when a then 1 else 0 end ".
     */
    public void visit(CaseNode node) {
        visitChildren(node);
        String[] terms = popn(node.childrenCount());
        StringBuffer fb = new StringBuffer();
        for (String str : terms) {
            fb.append(" ");
            fb.append(str);
        }
        senten.push("case" + fb.toString() + " end ");
    }

    /**
     * Needs exactly one child, which is prefixed with else.
     */
    public void visit(ElseNode node) {
        visitChildren(node);
        check(node.childrenCount() == 1, "else后只能有一个节点！");
        senten.push("else " + senten.pop());
    }

    /**
     * Pops the result first and the condition second, so the template gets them back in child
     * order.
     */
    public void visit(WhenNode node) {
        visitChildren(node);
        check(node.childrenCount() == 2, "when后只能有两个节点！");
        String then = senten.pop();
        String when = senten.pop();
        senten.push("when " + when + " then " + then);
    }

    /**
     * Each child part is prefixed by a space after select, and distinct inserts " distinct ". With
     * an alias, the whole select is wrapped in parentheses and followed by the alias, as in
     * (select ...) t.
     */
    public void visit(SelectSentenceNode node) {
        visitChildren(node);
        String[] terms = popn(node.childrenCount());
        StringBuffer fb = new StringBuffer();
        for (String str : terms) {
            fb.append(" ");
            fb.append(str);
        }
        String ret = "select " + (node.isDistinct() ? " distinct " : "") + fb.toString();
        senten.push(node.getAlias() == null ? ret : "(" + ret + ") " + node.getAlias());
    }

    /**
     * The child count is checked before the child is visited. A len of -1 leaves out the type
     * arguments, and the scale shows only when a length is given. So decimal, 10, 2 gives cast(x
     * as decimal(10, 2)), and len 10 with scale -1 gives cast(x as decimal(10)).
     */
    public void visit(CastNode node) {
        check(node.childrenCount() == 1, "cast表达式只有一个子节点！");
        visitChildren(node);
        String subExpr = senten.pop();
        StringBuffer sb = new StringBuffer("cast(");
        sb.append(subExpr);
        sb.append(" as ");
        sb.append(node.getCastType());
        // -1 means length / scale not given
        if (node.getLen() != -1) {
            sb.append("(");
            sb.append(node.getLen());
            if (node.getScale() != -1) {
                sb.append(", ");
                sb.append(node.getScale());
            }
            sb.append(")");
        }
        sb.append(")");
        senten.push(sb.toString());
    }

    /**
     * Wraps the fragment on top of the stack in parentheses.
     */
    public void visit(BracketNode node) {
        visitChildren(node);
        senten.push("(" + senten.pop() + ")");
    }

    /**
     * Adds no text of its own: the fragments its children push stay on the stack for the enclosing
     * node to pop.
     */
    public void visit(OnNode node) {
        visitChildren(node);
    }
}
