/*
 * Runs a demonstration over the model space directory given as the first argument. It parses the
 * model /shop/order and prints its concepts and one relation's data type and label. It then
 * validates the model and prints the problems found, lists the concepts and columns of one
 * action's KQL, and parses a KSQL query that it prints back through two visitors. Last, it reads
 * the extension model /shop_X/order, prints table and concept statistics, and prints the root
 * element read from catalog.me.
 */
import com.callavel.design.model.Model;
import com.callavel.design.model.ModelInfomation;
import com.callavel.design.model.ModelParser;
import com.callavel.design.model.ModelProblem;
import com.callavel.design.model.ModelProblemManager;
import com.callavel.design.model.ModelStaxParser;
import com.callavel.design.model.element.Concept;
import com.callavel.design.model.kql.QConcept;
import com.callavel.design.model.kql.QRelation;
import com.callavel.design.model.ksql.KSQLParser;
import com.callavel.design.model.ksql.node.Node;
import com.callavel.design.model.ksql.visitor.KSQLVisitor;
import com.callavel.design.model.ksql.visitor.PrintVisitor;
import com.callavel.filesystem.FileSystemWrapper;

import java.io.File;

/**
 * 示例：java -cp "target/model-parser-1.0.jar:target/lib/*" example/Example.java example/BIZ
 */
public class Example {
	public static void main(String[] args) throws Exception {
		// The canonical form keeps later concatenations such as base + "/shop/order/catalog.me"
		// absolute.
		String base = new File(args[0]).getCanonicalPath();

		System.out.println("== 模型 /shop/order");
		Model model = ModelStaxParser.parseModel(base, "/shop/order");
		// This is set before the label lookups, as ModelSpaceTest does before expecting the zh_CN
		// label text.
		model.setContextLanguage("zh_CN");
		for (Concept c : model.getConceptList()) {
			System.out.println("concept " + c.getName() + " " + c.getLabelTextByLang("zh_CN"));
		}
		System.out.println("Product.fPrice: " + model.findDataType("Product", "fPrice") + " " + model.findLabelByContextLanauge("Product", "fPrice"));

		System.out.println("== 模型检查");
		// The problem list is static and shared, so it is cleared first and only this validation's
		// problems are printed.
		ModelProblemManager.clear();
		model.validate(false);
		for (ModelProblem p : ModelProblemManager.getProblemList()) {
			// Any type other than ERROR is printed as a warning.
			System.out.println((p.getType() == ModelProblem.ERROR ? "错误 " : "警告 ") + p.getResource() + ":" + p.getLineNum() + ":" + p.getColNum() + " " + p.getDescription());
		}

		System.out.println("== KQL of queryProductAction");
		// findAction's result is dereferenced directly, so the model must define
		// queryProductAction.
		for (QConcept qc : model.findAction("queryProductAction").getKql().getQConceptList()) {
			System.out.println(qc.getName() + " " + qc.getAlias());
			for (QRelation r : qc.getQRelationList()) {
				System.out.println("  " + r.getName() + " " + r.getDataType() + " " + r.getLabel());
			}
		}

		System.out.println("== KSQL");
		Node query = new KSQLParser().parse("select p.fName as name, discount(p.fPrice) as price from Product p where p.fPrice between 1 and :max order by p.fName");
		KSQLVisitor visitor = new KSQLVisitor();
		// The visitor builds the query text while it walks the tree, so getKSQL is read only after
		// accept returns.
		query.accept(visitor);
		System.out.println(visitor.getKSQL());
		query.accept(new PrintVisitor());

		System.out.println("== 扩展空间 /shop_X/order");
		for (Concept c : ModelStaxParser.parseModel(base, "/shop_X/order").getConceptList()) {
			System.out.println("concept " + c.getName());
		}

		System.out.println("== 统计");
		// init sets the global base before exeucte runs, in the same order ModelInfomationTest
		// uses.
		FileSystemWrapper.init(base);
		ModelInfomation.exeucte("/");
		System.out.println("tables " + ModelInfomation.getTables() + ", concepts " + ModelInfomation.getConcepts());

		System.out.println("== 加密模型文件 catalog.me（无许可，读为空模型）");
		System.out.println(ModelParser.readFileAsXML(base + "/shop/order/catalog.me").getRootElement().asXML());
	}
}
