/*
 * Declares one visit overload for each node type of the query tree, so an implementation responds
 * to each node according to its concrete class. KSQLVisitor and PrintVisitor walk a tree by
 * calling accept(this) on each child. Each node's accept picks the overload that is run. An
 * implementation must supply every method here, so adding a node type means adding an overload to
 * this interface and to each implementation.
 */
package com.callavel.design.model.ksql.visitor;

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

public interface Visitor {
    public void visit(CompExpressionNode node);
    public void visit(ConceptDeclareNode node);
    public void visit(ConstNode node);
    public void visit(ExistsNode node);
    public void visit(InNode node);
    public void visit(FromNode node);
    public void visit(FunctionNode node);
    public void visit(GroupNode node);
    public void visit(GroupListNode node);
    public void visit(HavingNode node);
    public void visit(IdentiferNode node);
    public void visit(JoinedNode node);
    public void visit(LogicalExpressionNode node);
    public void visit(MathExpressionNode node);
    public void visit(OneRelationNode node);
    public void visit(OrderByNode node);
    public void visit(OrderNode node);
    public void visit(SelectListNode node);
    public void visit(SelectColumnNode node);
    /**
     * In KSQLVisitor this node joins its child selects with union and appends the limit slice.
     */
    public void visit(QuerySentence sentence);
    public void visit(WhereNode node);
    /**
     * An implementation may refuse a node: KSQLVisitor throws here, while PrintVisitor prints the
     * node.
     */
    public void visit(LimitNode node);
    public void visit(MemFunctionNode node);
    public void visit(SelectSentenceNode node);
    public void visit(VariableNode node);
    public void visit(CaseNode node);
    public void visit(ElseNode node);
    public void visit(WhenNode node);
    public void visit(AllRelationNode node);
    public void visit(NullNode node);
    public void visit(CastNode node);
    public void visit(LocalSqlFunctionNode node);
    public void visit(BracketNode node);
    /**
     * KSQLVisitor gives this node no text of its own and leaves its children's fragments in place.
     */
    public void visit(OnNode onNode);
}
