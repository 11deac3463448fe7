/*
 * Prints a query tree to standard output as an indented outline, one line per node. Each visit
 * method builds a label from the node's own fields and hands it to print. print writes that label
 * after the current prefix and then walks the node's children through visitChildren. visitChildren
 * deepens prefix by width for the children and restores the saved value afterwards, so depth in
 * the tree shows as indentation. The visitor builds no result, and prefix is its only state.
 */
package com.callavel.design.model.ksql.visitor;

import com.callavel.design.model.ksql.node.AbstractNode;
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
import java.util.Iterator;

public class PrintVisitor implements Visitor {

    /**
     * Text written before each node's line; it grows by width for each tree level.
     */
    private String prefix = "|->";
    private String width = "   ";

    /**
     * Prints the node before its subtree, so the output is pre-order, with each parent above its
     * indented children.
     */
    private void print(Node node, String nodeInfo) {
        System.out.println(prefix + nodeInfo);
        visitChildren(node);
    }

    /**
     * Saves and restores prefix around the children, so siblings print at the same indent even
     * after deeper recursion.
     */
    private void visitChildren(Node node) {
        String tmp = prefix;
        prefix = width + prefix;
        Iterator<Node> itr = node.childrenIterator();
        while (itr.hasNext()) {
            Node n = itr.next();
            n.accept(this);
        }
        prefix = tmp;
    }

    /**
     * Arrays.toString prints the slice in brackets, or null when there is no slice.
     */
    public void visit(QuerySentence sentence) {
        print(sentence, "QuerySentence -> LIMIT " + Arrays.toString(sentence.getSlice()));
    }

    public void visit(SelectListNode node) {
        print(node, "SelectListNode");
    }

    /**
     * This overload is not declared in Visitor, so it is chosen only by a direct call whose
     * argument has AbstractNode as its static type.
     */
    public void visit(AbstractNode node) {
        print(node, " visit DefaultNode");
    }

    public void visit(AllRelationNode node) {
        print(node, "AllRelation: " + node.getIden() + ".*");
    }

    /**
     * Prints the raw image, unquoted, together with its token kind.
     */
    public void visit(ConstNode node) {
        print(node, "Const: " + node.getImage() + " kind:" + node.getKind());
    }

    public void visit(MathExpressionNode node) {
        print(node, "expression: " + node.getOperator());
    }

    public void visit(FunctionNode node) {
        print(node, "function: " + node.getFunction());
    }

    /**
     * An index of -1 is printed as it is.
     */
    public void visit(IdentiferNode node) {
        print(node, "inden: " + node.getIden() + ", index=" + node.getIndex());
    }

    /**
     * Shows iden and relation, not the getImg text that KSQLVisitor emits for this node.
     */
    public void visit(OneRelationNode node) {
        print(node, "relation: " + node.getIden() + "." + node.getRelation() + ", index=" + node.getIndex());
    }

    public void visit(SelectColumnNode node) {
        print(node, "SelectColumn: alias->" + node.getAlias());
    }

    public void visit(CompExpressionNode node) {
        print(node, "compare: " + node.getOperator());
    }

    public void visit(ConceptDeclareNode node) {
        print(node, "declare: " + node.getConcept() + " " + node.getIden());
    }

    public void visit(FromNode node) {
        print(node, "FromNode");
    }

    public void visit(JoinedNode node) {
        print(node, node.isOptional() ? " Optional Join" : " Join");
    }

    public void visit(LogicalExpressionNode node) {
        print(node, "logical: " + node.getOperator());
    }

    public void visit(WhereNode node) {
        print(node, "WhereNode");
    }

    public void visit(GroupNode node) {
        print(node, "GroupByNode");
    }

    public void visit(HavingNode node) {
        print(node, "HavingNode");
    }

    public void visit(OrderByNode node) {
        print(node, "OrderByNode");
    }

    public void visit(OrderNode node) {
        print(node, " order node " + (node.isAsc() ? "ASC" : "DESC"));
    }

    public void visit(ExistsNode node) {
        print(node, "EXISTS");
    }

    /**
     * Prints start and limit, whereas KSQLVisitor throws on this node.
     */
    public void visit(LimitNode node) {
        print(node, "LIMIT " + node.getStart() + ", " + node.getLimit());
    }

    /**
     * Only the image is shown after the arrow; the node's children, if any, print on the lines
     * below.
     */
    public void visit(MemFunctionNode node) {
        print(node, "mem function :" + node.getImage() + " -> ");
    }

    public void visit(InNode node) {
        print(node, "IN node");
    }

    public void visit(SelectSentenceNode node) {
        // SelectSentenceNode's alias is shown here.
        print(node, "SELECT -> " + node.getAlias() + " distinct=" + node.isDistinct());
    }

    public void visit(GroupListNode node) {
        print(node, "Group list");
    }

    public void visit(VariableNode node) {
        print(node, "variable -> :" + node.getName());
    }

    public void visit(CaseNode node) {
        print(node, "caseNode ");
    }

    public void visit(ElseNode node) {
        print(node, "else");
    }

    public void visit(WhenNode node) {
        print(node, "when");
    }

    public void visit(NullNode node) {
        print(node, "NullNode ");
    }

    public void visit(CastNode node) {
        print(node, "Cast -> " + node.getCastType());
    }

    public void visit(LocalSqlFunctionNode node) {
        print(node, "localSqlFunctionNode -> " + node.getName());
    }

    public void visit(BracketNode node) {
        print(node, "BracketNode ");
    }

    /**
     * Prints only the class name.
     */
    public void visit(OnNode node) {
        print(node, node.getClass().getSimpleName());
    }

}
