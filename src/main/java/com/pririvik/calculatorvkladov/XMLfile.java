/*
 * Keeps one deposit as an XML document on disk and exposes its fields as typed getters and
 * setters. The constructor picks a path by the file's state: an XML file is parsed directly, an
 * older line-based file is first rewritten as XML by convert, and a missing file gets an empty
 * template; each path ends in OpenXML, which loads the file into XMLDoc. Apart from getNameVklad,
 * the accessors read or change attributes of param and the st and vz children of stavka and vznos
 * inside XMLDoc. Setters change only memory until SaveXML rewrites the whole file.
 */
package com.pririvik.calculatorvkladov;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

class XMLfile {

  /**
   * Parsed copy of the file that every getter and setter works on; it is a separate tree from the
   * template below and is filled only by OpenXML.
   */
  Document   XMLDoc;
  /**
   * Template tree used only when a new or converted file is written; after the constructor nothing
   * reads it again.
   */
  Element    rootElement = new Element("vklad");
  Document   vkald = new Document(rootElement);
  Element    param = new Element("param"),
    stavka = new Element("stavka"),
    vznos = new Element("vznos");

  File FileNameVk;

  XMLfile(File FileName) {
     FileNameVk = FileName;
     // Existing XML file is opened; existing non-XML file is converted in place, then opened;
     // missing file is created from the template, then opened.
     if ( FileNameVk.exists() )
       if ( isXML() )  OpenXML();
       else { convert(); OpenXML();}
     else {CreateEmptyVkad(); OpenXML();}
  }

  XMLfile(String FileName) {
	this(new File(FileName));
  }
  
  /**
   * Parses FileNameVk into XMLDoc; exceptions are ignored, leaving XMLDoc as it was, which is null
   * on the first call. External entities resolve to empty input, so parsing never reads another
   * file.
   */
  private void OpenXML(){
      try {
         SAXBuilder parser = new SAXBuilder();
         // external entities are resolved to empty content
         parser.setEntityResolver(new EntityResolver() {
             public InputSource resolveEntity(String publicId, String systemId) {
                 return new InputSource(new StringReader(""));
             }
         });
         FileReader fr = new FileReader(FileNameVk);
         XMLDoc = parser.build(fr);
         fr.close();
      } catch(Exception e) {}
  }

  /**
   * Writes a fresh file holding param with only the default picture name c0000, plus empty stavka
   * and vznos elements.
   */
  private void CreateEmptyVkad(){
    param.setAttribute("NamePic","c0000");
    rootElement.addContent(param);
    rootElement.addContent(stavka);
    rootElement.addContent(vznos);
    SaveChangeXML(vkald);
  }

  // Converts the old line-based deposit file (and its .opt picture file) to XML
  private void convert(){
      try{
           // The old file holds one value per line, read strictly in this order: SumStart, Valuta,
           // TypeStavka, the rate data for that type, PeriodViplat, an interval only for
           // PeriodViplat 10, NachPrc, DateOpen, Days, Nalog, then a count and that many
           // contribution lines.
           BufferedReader br = new BufferedReader(new FileReader(FileNameVk));
           String namePic = "c0000";
           BufferedReader pic;
            try {
               // The picture file has the same path with its last four characters replaced, e.g.
               // /d/a.dat becomes /d/a.opt; if it is absent the default c0000 is kept.
               pic = new BufferedReader(new FileReader( FileNameVk.getPath().substring(0,FileNameVk.getPath().length()-4)+".opt") );
               try {
                 String firstLine = pic.readLine();
                 if ( firstLine != null && firstLine.indexOf("pic=") > -1) {
                 // Everything after the first four characters is the picture name, e.g. pic=c0005
                 // gives c0005.
                 try { namePic = firstLine.substring(4,firstLine.length());} catch(NumberFormatException nfe) { nfe.printStackTrace(); }
                 }
               pic.close();
               } catch (IOException e) { e.printStackTrace(); }
           } catch (FileNotFoundException e) { e.printStackTrace(); }
           // The .opt file is deleted whether or not it was read, since its value now lives in the
           // NamePic attribute.
           File file = new File( FileNameVk.getPath().substring(0,FileNameVk.getPath().length()-4)+".opt");
           file.delete();

           param.setAttribute("NamePic",namePic);
           param.setAttribute("SumStart",br.readLine());
           param.setAttribute("Valuta",br.readLine());
           int TypeStavka = Integer.parseInt(br.readLine());

           param.setAttribute("TypeStavka",String.valueOf(TypeStavka));

			// Type 0 stores one fixed rate; types 1 and 2 store a count line and then that many
			// pairs, keyed by sum for type 1 and by days for type 2, each followed by its rate.
			if(TypeStavka==0)	param.setAttribute("FixStavka",br.readLine());
			if(TypeStavka==1){
				int x=Integer.parseInt(br.readLine());
				for(int i=0;i<x;i++) stavka.addContent(new Element("st").setAttribute("sum",br.readLine()).setAttribute("prc", br.readLine()));}
            if(TypeStavka==2){
				int x=Integer.parseInt(br.readLine());
				for(int i=0;i<x;i++) stavka.addContent(new Element("st").setAttribute("days",br.readLine()).setAttribute("prc",br.readLine()));}
           // Old files carry no effective rate, so it starts empty, which getPrcEffective reads as
           // 0.
           param.setAttribute("PrcEffective","");



           int PeriodViplat = Integer.parseInt(br.readLine());
           param.setAttribute("PeriodViplat",String.valueOf(PeriodViplat));
  		// The interval line is present only for period code 10; reading it for any other code
  		// would shift every later field.
  		if (PeriodViplat==10)
           		param.setAttribute("ZadanIntervaVipla",br.readLine());
		param.setAttribute("NachPrc",br.readLine());
           param.setAttribute("DateOpen",br.readLine());
           param.setAttribute("Days",br.readLine());
           param.setAttribute("Nalog",br.readLine());
           param.setAttribute("CalenderGoogle","false");
           // Each contribution takes three lines: period, sum and date, copied as text.
           int x=Integer.parseInt(br.readLine());
				for(int i=0;i<x;i++) {
					vznos.addContent(new Element("vz").setAttribute("period",br.readLine()).setAttribute("sum", br.readLine()).setAttribute("date",br.readLine()));
                }
           br.close();

           // Attaching and saving come last, so the file is rewritten only after every line has
           // been read.
           rootElement.addContent(param);
           rootElement.addContent(stavka);
           rootElement.addContent(vznos);
           SaveChangeXML(vkald);
        }catch (FileNotFoundException e) { e.printStackTrace(); } catch (IOException e) { e.printStackTrace(); }
  }

  private void SaveChangeXML(Document XMLFile)
  {
     try {
         XMLOutputter outputter = new XMLOutputter();
         outputter.setFormat(Format.getPrettyFormat());
         FileWriter fw = new FileWriter(FileNameVk.getPath());
         outputter.output(XMLFile,fw);
         fw.close();
         }
     catch (Exception ex) {System.out.println(ex.getMessage());}
  }

  /**
   * Treats the file as XML when its first line contains <?xml, so an XML file without a
   * declaration line is handled as the old format.
   */
  private boolean isXML() {
    boolean result = false;
    BufferedReader br;
    try {
          br = new BufferedReader(new FileReader(FileNameVk));
          try {
              if ( br.readLine().indexOf("<?xml") > -1) {
                 br.close(); result = true; }
              else {br.close(); result = false; }
              }
          catch (IOException e) { e.printStackTrace(); }
       }
    catch (FileNotFoundException e) { e.printStackTrace(); }
    return result;
  }

  /**
   * Drops the last four characters of the file name, e.g. savings.xml gives savings.
   */
  public String getNameVklad() {
    return FileNameVk.getName().substring(0,FileNameVk.getName().length()-4);
  }

  // Looks up the drawable id by its resource name
  public int getPic() {
   try {
        Class<R.drawable> res_img = R.drawable.class;
        String pic = XMLDoc.getRootElement().getChild("param").getAttribute("NamePic").getValue();
        // NamePic must match an R.drawable field name; an unknown name reaches the catch and the
        // method returns c0000. The field is static, so the object passed to getInt is ignored.
        Field idField = res_img.getField(pic);
        return idField.getInt(main_my_vkladi.res);
        } catch (IllegalArgumentException e) { e.printStackTrace(); } catch (IllegalAccessException e) { e.printStackTrace(); } catch (NoSuchFieldException e) { e.printStackTrace(); }
   return R.drawable.c0000;
  }

  /**
   * Prefers the effective rate, rounded half-up to two decimals, e.g. 8.456 shows as 8.46 %. A
   * rate of 0, which an empty attribute also yields, or any exception moves on to the fixed rate,
   * used only for TypeStavka 0, e.g. 7.5 shows as 7.50 %; otherwise it returns -.
   */
  public String getPrcShow() {
   try {
        String prcE = String.valueOf(getPrcEffective());
        if (((prcE.length() > 0)) & (!prcE.equals("0.0"))){
            BigDecimal x = new BigDecimal(prcE);
            prcE = x.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            return  prcE + " %"; }
        } catch (Exception e) { }

   if ( getTypeStavka() == 0 ) {
       String prcF =   XMLDoc.getRootElement().getChild("param").getAttribute("FixStavka").getValue();
       if ( (prcF.length() > 0) ) {
          BigDecimal x = new BigDecimal(prcF); prcF = x.setScale(2, BigDecimal.ROUND_HALF_UP).toString(); return  prcF + " %"; }
   }
   return "-";
  }

  public String getValutaStr() {
    // The stored currency code is turned into a position in the ValutaM array by
    // main_v1.getPosValuta instead of being used as an index directly.
    String[] ValutaStr = main_my_vkladi.res.getStringArray(R.array.ValutaM);
    return ValutaStr[main_v1.getPosValuta(getValuta())];
  }

  public int getValuta() {
    return Integer.parseInt(XMLDoc.getRootElement().getChild("param").getAttribute("Valuta").getValue());
  }

  public Calendar getDateS() {
    Calendar DS = Calendar.getInstance();
    DS.setTimeInMillis(Long.parseLong( XMLDoc.getRootElement().getChild("param").getAttribute("DateOpen").getValue()) );
    return DS;
  }

  public Calendar getDateE() {
    Calendar DS, DE;
    DS = getDateS();
    // Adding the day count to the day field relies on the calendar rolling over, e.g. 30 January
    // plus 5 days gives 4 February; the result starts at midnight, so the opening time of day is
    // dropped.
    DE = new GregorianCalendar(DS.get(Calendar.YEAR), DS.get(Calendar.MONTH), DS.get(Calendar.DATE)+getDays());
    return DE;
  }

  public int getDays() {
    return Integer.parseInt (XMLDoc.getRootElement().getChild("param").getAttribute("Days").getValue());
  }

  public float getSummaVklada() {
    return Float.parseFloat(XMLDoc.getRootElement().getChild("param").getAttribute("SumStart").getValue());
  }

  public int getTypeStavka() {
    return Integer.parseInt(XMLDoc.getRootElement().getChild("param").getAttribute("TypeStavka").getValue());
  }

  public float getFixStavka() {
    return Float.parseFloat(XMLDoc.getRootElement().getChild("param").getAttribute("FixStavka").getValue());
  }

  public int getPeriodViplat() {
    return Integer.parseInt(XMLDoc.getRootElement().getChild("param").getAttribute("PeriodViplat").getValue());
  }
  public int getZadanIntervaVipla() {
    return Integer.parseInt(XMLDoc.getRootElement().getChild("param").getAttribute("ZadanIntervaVipla").getValue());
  }
  public int getNachPrc() {
    return Integer.parseInt(XMLDoc.getRootElement().getChild("param").getAttribute("NachPrc").getValue());
  }

  public int getNalog() {
    return Integer.parseInt(XMLDoc.getRootElement().getChild("param").getAttribute("Nalog").getValue());
  }

  public float getPrcEffective() {
   return ( XMLDoc.getRootElement().getChild("param").getAttribute("PrcEffective").getValue().length()>0 ?
             Float.parseFloat(XMLDoc.getRootElement().getChild("param").getAttribute("PrcEffective").getValue()) : 0 );
  }

  /**
   * A missing attribute, or any value other than true, yields false.
   */
  public boolean getCalenderGoogle() {
    boolean result = false;
    String tmp="";
     try { tmp = XMLDoc.getRootElement().getChild("param").getAttribute("CalenderGoogle").getValue();  } catch(Exception e) {}
     if (tmp.equals("false")) { result = false;} else {
     if (tmp.equals("true")) { result = true;} }
    return result;
  }

  /**
   * getStavka1 and getStavka2 read the same st elements: this one expects sum and prc (TypeStavka
   * 1), getStavka2 expects days and prc (TypeStavka 2).
   */
  public stavka1 getStavka1(){
  stavka1 st = new stavka1();
  List<Element> stE = XMLDoc.getRootElement().getChild("stavka").getChildren("st");
  for ( int i = 0; i < stE.size(); i++) {
     st.add( Float.parseFloat( stE.get(i).getAttribute("sum").getValue() ) , Float.parseFloat( stE.get(i).getAttribute("prc").getValue() ) );  }
   return st;
  }

  public stavka2 getStavka2(){
  stavka2 st = new stavka2();
  List<Element> stE = XMLDoc.getRootElement().getChild("stavka").getChildren("st");
  for ( int i = 0; i < stE.size(); i++) {
     st.add( Integer.parseInt( stE.get(i).getAttribute("days").getValue() ) , Float.parseFloat( stE.get(i).getAttribute("prc").getValue() ) );  }
   return st;
  }

  /**
   * Rebuilds the contributions in file order, turning each date from epoch milliseconds back into
   * its own Calendar.
   */
  public dop_vznos getDopVz(){
  dop_vznos dop_vz = new dop_vznos();
   List<Element> vz = XMLDoc.getRootElement().getChild("vznos").getChildren("vz");
   Calendar Dtmp;
  for ( int i = 0; i < vz.size(); i++) {
     int P; float S;
     P = Integer.parseInt(vz.get(i).getAttribute("period").getValue());
     S = Float.parseFloat(vz.get(i).getAttribute("sum").getValue());
     Dtmp = Calendar.getInstance();
     Dtmp.setTimeInMillis( Long.parseLong( vz.get(i).getAttribute("date").getValue() ) );
     dop_vz.add(P,S,Dtmp);
  }
   return dop_vz;
  }

  /**
   * Each setter changes only XMLDoc; SaveXML must follow for the value to reach the file.
   */
  public void setSummaVklada(float SumStart) {
     XMLDoc.getRootElement().getChild("param").setAttribute("SumStart",Float.toString(SumStart)); }

  public void setTypeStavka(int TypeStavka){
     XMLDoc.getRootElement().getChild("param").setAttribute("TypeStavka",Integer.toString(TypeStavka)); }

  public void setValuta(int Valuta) {
     XMLDoc.getRootElement().getChild("param").setAttribute("Valuta",Integer.toString(Valuta)); }

  public void setFixStavka(float FixStavka) {
     XMLDoc.getRootElement().getChild("param").setAttribute("FixStavka",Float.toString(FixStavka)); }
    
  public void setPic(String PicName) {
     XMLDoc.getRootElement().getChild("param").setAttribute("NamePic",PicName); }

  public void setStavka1(stavka1 Stavka1) {
     // All st children are removed first, so the list is replaced rather than appended to;
     // setStavka2 and setDopVz follow the same pattern.
     XMLDoc.getRootElement().getChild("stavka").removeChildren("st");
      for(int i=0;i<Stavka1.count;i++)
        XMLDoc.getRootElement().getChild("stavka").addContent(new Element("st").setAttribute("sum",Float.toString(Stavka1.getSum(i))).setAttribute("prc", Float.toString(Stavka1.getPrc(i))));
    }

  public void setStavka2(stavka2 Stavka2) {
     XMLDoc.getRootElement().getChild("stavka").removeChildren("st");
      for(int i=0;i<Stavka2.count;i++)
        XMLDoc.getRootElement().getChild("stavka").addContent(new Element("st").setAttribute("days",Integer.toString(Stavka2.getDays(i))).setAttribute("prc", Float.toString(Stavka2.getPrc(i))));
  }

  public void setPeriodViplat(int PeriodViplat){
      XMLDoc.getRootElement().getChild("param").setAttribute("PeriodViplat",Integer.toString(PeriodViplat)); }

  public void setZadanIntervaVipla(int ZadanIntervaVipla){
      XMLDoc.getRootElement().getChild("param").setAttribute("ZadanIntervaVipla",Integer.toString(ZadanIntervaVipla)); }

  public void setNachPrc(int NachPrc){
      XMLDoc.getRootElement().getChild("param").setAttribute("NachPrc",Integer.toString(NachPrc)); }

  public void setNalog(int Nalog){
      XMLDoc.getRootElement().getChild("param").setAttribute("Nalog",Integer.toString(Nalog)); }

  public void setDays(int Days) {
     XMLDoc.getRootElement().getChild("param").setAttribute("Days",Integer.toString(Days)); }

  public void setDateOpen(Calendar DateOpen)  {
     // Stored as epoch milliseconds so getDateS can restore the exact instant.
     XMLDoc.getRootElement().getChild("param").setAttribute("DateOpen",Long.toString(DateOpen.getTimeInMillis())); }

  public void setDopVz(dop_vznos DopVz) {
     XMLDoc.getRootElement().getChild("vznos").removeChildren("vz");
     for(int i=0;i<DopVz.count;i++)
       XMLDoc.getRootElement().getChild("vznos").addContent(new Element("vz").setAttribute("period",Integer.toString(DopVz.getPeriodich(i))).setAttribute("sum",Float.toString(DopVz.getSum(i))).setAttribute("date",Long.toString(DopVz.getDate(i).getTimeInMillis())));
   }

  public void setPrcEffective(float PrcEffective) {
     XMLDoc.getRootElement().getChild("param").setAttribute("PrcEffective",Float.toString(PrcEffective)); }

  public void SaveXML() {
      SaveChangeXML(XMLDoc);}

  public void setCalenderGoogle(boolean CalenderGoogle) {
     if (CalenderGoogle) { XMLDoc.getRootElement().getChild("param").setAttribute("CalenderGoogle","true");}
     else {XMLDoc.getRootElement().getChild("param").setAttribute("CalenderGoogle","false");} }


}
