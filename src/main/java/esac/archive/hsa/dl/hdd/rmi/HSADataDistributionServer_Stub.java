/*
 * Client-side RMI proxy that forwards every method of the two data-distribution interfaces to a
 * remote server object through the remote reference inherited from RemoteStub. A static
 * initializer checks once whether RemoteRef offers the reflective invoke(Remote, Method, Object[],
 * long); if it does, each call passes its cached Method, an argument array and a fixed per-method
 * hash. Otherwise each call opens a RemoteCall named by its index into the operations table plus
 * the interface hash, writes its arguments, reads the return value and releases the call.
 * Declared, remote and runtime exceptions pass through unchanged, and any other checked exception
 * is wrapped in UnexpectedException.
 */
package esac.archive.hsa.dl.hdd.rmi;

import esac.archive.absi.interfaces.common.model.exceptions.AuthorizationException;
import esac.archive.absi.interfaces.common.model.exceptions.QuotaExceededException;
import esac.archive.absi.interfaces.common.model.exceptions.RemoteServiceException;
import esac.archive.absi.interfaces.common.transferobjects.controls.UserTO;
import esac.archive.absi.interfaces.ifsd.model.IDataDistributionIfsd;
import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;
import esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean;
import esac.archive.hsa.ifsd.model.actions.IDataDistributionHsa;

import java.io.File;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Implements both interfaces, so a client can hold the proxy as either type; it keeps no instance
 * fields, and each call's state lives in the inherited ref and in a local RemoteCall.
 */
public final class HSADataDistributionServer_Stub
    extends RemoteStub
    implements IDataDistributionHsa, IDataDistributionIfsd {
    /**
     * The stub itself is serialized when it is handed to clients, so both sides must agree on this
     * value or deserialization fails.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Set once during class initialization and read by every method to choose between the
     * reflective call path and the stream-based path.
     */
    private static boolean useNewInvoke;
    /**
     * Each Method is looked up from the interface that declares it, and its numeric suffix matches
     * the operation index used on the stream path; these fields are only read when useNewInvoke is
     * true.
     */
    private static java.lang.reflect.Method $method_doAsynchronousDownload_0;
    private static java.lang.reflect.Method $method_doDeleteRetrieval_1;
    private static java.lang.reflect.Method $method_doDirectDownload_2;
    private static java.lang.reflect.Method $method_doGetFitsPreviewFile_3;
    private static java.lang.reflect.Method $method_doGetStandAloneProductsIDs_4;
    private static java.lang.reflect.Method $method_doOnDemandReprocessingAsynchronousDownload_5;
    private static java.lang.reflect.Method $method_doQueryPostcards_6;
    private static java.lang.reflect.Method $method_doQuerySize_7;
    private static java.lang.reflect.Method $method_doUPDPDataDownload_8;
    private static java.lang.reflect.Method $method_getHasAccessForObservation_9;
    
    static {
	// Probe first, then resolve the methods; both steps share one try so that any failed lookup
	// falls back to the stream path.
	try {
	    Class<?> c = 
		Class.forName("java.rmi.server.RemoteRef");
	    // Only the existence of this overload matters, so the returned Method is discarded; a
	    // missing overload throws NoSuchMethodException and skips every lookup below.
	    c.getMethod("invoke", 
			new Class<?>[] {
			    Class.forName("java.rmi.Remote"),
			    Class.forName("java.lang.reflect.Method"),
			    Class.forName("[Ljava.lang.Object;"),
			    long.class
			});
	    // Set before the lookups; if one of them later throws NoSuchMethodException, the catch
	    // below turns it back to false, so a half-filled set of Method fields is never used.
	    useNewInvoke = true;
	    // The parameter classes must match the interface declaration exactly, or getMethod throws
	    // and the whole class drops to the stream path.
	    $method_doAsynchronousDownload_0 = 
		Class.forName("esac.archive.absi.interfaces.ifsd.model.IDataDistributionIfsd").getMethod("doAsynchronousDownload", new Class<?>[] {Class.forName("esac.archive.absi.modules.common.retrievalbean.RetrievalBean"), Class.forName("esac.archive.absi.interfaces.common.transferobjects.controls.UserTO")});
	    $method_doDeleteRetrieval_1 = 
		Class.forName("esac.archive.absi.interfaces.ifsd.model.IDataDistributionIfsd").getMethod("doDeleteRetrieval", new Class<?>[] {Class.forName("esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean")});
	    $method_doDirectDownload_2 = 
		Class.forName("esac.archive.absi.interfaces.ifsd.model.IDataDistributionIfsd").getMethod("doDirectDownload", new Class<?>[] {Class.forName("esac.archive.absi.modules.common.retrievalbean.RetrievalBean"), Class.forName("esac.archive.absi.interfaces.common.transferobjects.controls.UserTO")});
	    // From here on several lookups use IDataDistributionHsa, the interface that declares these
	    // methods, rather than IDataDistributionIfsd.
	    $method_doGetFitsPreviewFile_3 = 
		Class.forName("esac.archive.hsa.ifsd.model.actions.IDataDistributionHsa").getMethod("doGetFitsPreviewFile", new Class<?>[] {Class.forName("java.lang.String")});
	    $method_doGetStandAloneProductsIDs_4 = 
		Class.forName("esac.archive.hsa.ifsd.model.actions.IDataDistributionHsa").getMethod("doGetStandAloneProductsIDs", new Class<?>[] {Class.forName("esac.archive.absi.modules.common.retrievalbean.RetrievalElement"), Class.forName("esac.archive.absi.interfaces.common.transferobjects.controls.UserTO")});
	    $method_doOnDemandReprocessingAsynchronousDownload_5 = 
		Class.forName("esac.archive.hsa.ifsd.model.actions.IDataDistributionHsa").getMethod("doOnDemandReprocessingAsynchronousDownload", new Class<?>[] {Class.forName("esac.archive.absi.modules.common.retrievalbean.RetrievalBean"), Class.forName("esac.archive.absi.interfaces.common.transferobjects.controls.UserTO")});
	    $method_doQueryPostcards_6 = 
		Class.forName("esac.archive.absi.interfaces.ifsd.model.IDataDistributionIfsd").getMethod("doQueryPostcards", new Class<?>[] {Class.forName("esac.archive.absi.modules.common.retrievalbean.RetrievalBean"), Class.forName("esac.archive.absi.interfaces.common.transferobjects.controls.UserTO")});
	    $method_doQuerySize_7 = 
		Class.forName("esac.archive.absi.interfaces.ifsd.model.IDataDistributionIfsd").getMethod("doQuerySize", new Class<?>[] {Class.forName("esac.archive.absi.modules.common.retrievalbean.RetrievalBean"), Class.forName("esac.archive.absi.interfaces.common.transferobjects.controls.UserTO")});
	    $method_doUPDPDataDownload_8 = 
		Class.forName("esac.archive.hsa.ifsd.model.actions.IDataDistributionHsa").getMethod("doUPDPDataDownload", new Class<?>[] {Class.forName("esac.archive.absi.modules.common.retrievalbean.RetrievalBean"), Class.forName("esac.archive.absi.interfaces.common.transferobjects.controls.UserTO")});
	    $method_getHasAccessForObservation_9 = 
		Class.forName("esac.archive.hsa.ifsd.model.actions.IDataDistributionHsa").getMethod("getHasAccessForObservation", new Class<?>[] {Class.forName("esac.archive.absi.modules.common.retrievalbean.RetrievalElement"), Class.forName("esac.archive.absi.interfaces.common.transferobjects.controls.UserTO")});
	} catch (java.lang.NoSuchMethodException e) {
	    // The stream path needs no Method objects, so the stub stays usable without the reflective
	    // overload.
	    useNewInvoke = false;
	} catch (java.lang.ClassNotFoundException e) {
	    // A missing interface or parameter class cannot be worked around, so class initialization
	    // fails with an Error and the stub cannot be loaded at all.
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
    
    // constructors
    public HSADataDistributionServer_Stub() {
	// Creates a stub without a remote reference of its own; every method below dereferences the
	// inherited ref, so one must be in place before any call is made.
	super();
    }
    public HSADataDistributionServer_Stub(RemoteRef ref) {
	// The usual way to build the stub: ref points at the exported server object, and every later
	// call goes through it.
	super(ref);
    }
    
    // methods from remote interfaces
    
    // implementation of doAsynchronousDownload(RetrievalBean, UserTO)
    public String doAsynchronousDownload(RetrievalBean $param_RetrievalBean_1, UserTO $param_UserTO_2)
	throws RemoteServiceException, QuotaExceededException, AuthorizationException, RemoteException
    {
	// One outer try covers both paths so that the exception filtering at the end applies however
	// the call was made.
	try {
	    // The choice was fixed during class initialization and does not change afterwards.
	    if (useNewInvoke) {
		// The long constant identifies this method to the server and must match the value the
		// server side computes for the same signature; changing the signature without changing
		// both sides breaks the call.
		Object $result = ref.invoke(this, $method_doAsynchronousDownload_0, new Object[] {$param_RetrievalBean_1, $param_UserTO_2}, 7412587481163132210L);
		// A result of another type throws ClassCastException, which the RuntimeException clause
		// rethrows unchanged.
		return ((String) $result);
	    } else {
		// Index 0 selects the first entry of operations; the index and the interface hash together
		// tell the server which method to run.
		RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    // Arguments are written in declaration order, and the server reads them back in that
		    // same order, so swapping these writes would mix up the arguments.
		    out.writeObject($param_RetrievalBean_1);
		    out.writeObject($param_UserTO_2);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		// Sends the call and waits for the reply; an exception thrown by the server method
		// surfaces here and goes to the outer catch clauses.
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    // The return value arrives as one serialized object, so a class missing on the client
		    // side gives ClassNotFoundException, which is reported as an unmarshalling failure.
		    Object $result = in.readObject();
		    return ((String) $result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    // Releases the call once reading has finished, whether the value was read or reading
		    // threw.
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (RemoteServiceException e) {
	    throw e;
	} catch (QuotaExceededException e) {
	    throw e;
	} catch (AuthorizationException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    // Any checked exception the method does not declare is wrapped, because the signature
	    // cannot throw it directly.
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of doDeleteRetrieval(RetrievalResultbean)
    public Integer doDeleteRetrieval(RetrievalResultbean $param_RetrievalResultbean_1)
	throws RemoteServiceException, RemoteException
    {
	try {
	    if (useNewInvoke) {
		// One argument only, so the array has a single element; the hash is specific to this
		// method.
		Object $result = ref.invoke(this, $method_doDeleteRetrieval_1, new Object[] {$param_RetrievalResultbean_1}, -2419933355780347802L);
		return ((Integer) $result);
	    } else {
		// Index 1 matches the doDeleteRetrieval entry of operations.
		RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_RetrievalResultbean_1);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    // The Integer may be null if the server returns null; the cast itself accepts null.
		    return ((Integer) $result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (RemoteServiceException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of doDirectDownload(RetrievalBean, UserTO)
    public RetrievalResultbean doDirectDownload(RetrievalBean $param_RetrievalBean_1, UserTO $param_UserTO_2)
	throws RemoteServiceException, QuotaExceededException, AuthorizationException, RemoteException
    {
	try {
	    if (useNewInvoke) {
		// Same two-argument shape as doAsynchronousDownload, with its own method hash.
		Object $result = ref.invoke(this, $method_doDirectDownload_2, new Object[] {$param_RetrievalBean_1, $param_UserTO_2}, -1611842821500056853L);
		return ((RetrievalResultbean) $result);
	    } else {
		// Index 2 matches the doDirectDownload entry of operations.
		RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_RetrievalBean_1);
		    out.writeObject($param_UserTO_2);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    // The result bean is a serialized copy, so changing it on the client does not affect
		    // the server's object.
		    return ((RetrievalResultbean) $result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (RemoteServiceException e) {
	    throw e;
	} catch (QuotaExceededException e) {
	    throw e;
	} catch (AuthorizationException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    // Only checked exceptions outside the three declared ones and RemoteException end up here.
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of doGetFitsPreviewFile(String)
    public File doGetFitsPreviewFile(String $param_String_1)
	throws RemoteServiceException, RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The String argument is sent by value; its hash differs from every other method's.
		Object $result = ref.invoke(this, $method_doGetFitsPreviewFile_3, new Object[] {$param_String_1}, -3917701828047501976L);
		return ((File) $result);
	    } else {
		// Index 3 matches the doGetFitsPreviewFile entry of operations.
		RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_String_1);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    // A serialized File carries only a path name, so the result names a path as the server
		    // reported it, not the file's contents.
		    return ((File) $result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (RemoteServiceException e) {
	    // Only RemoteServiceException is declared for this method; any other checked exception is
	    // wrapped below.
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of doGetStandAloneProductsIDs(RetrievalElement, UserTO)
    public ResultBean doGetStandAloneProductsIDs(RetrievalElement $param_RetrievalElement_1, UserTO $param_UserTO_2)
	throws RemoteServiceException, RemoteException
    {
	try {
	    if (useNewInvoke) {
		// Takes a RetrievalElement rather than a whole RetrievalBean.
		Object $result = ref.invoke(this, $method_doGetStandAloneProductsIDs_4, new Object[] {$param_RetrievalElement_1, $param_UserTO_2}, 4199101366284698868L);
		return ((ResultBean) $result);
	    } else {
		// Index 4 matches the doGetStandAloneProductsIDs entry of operations.
		RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_RetrievalElement_1);
		    out.writeObject($param_UserTO_2);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    // The ResultBean cast, like the others, lets a null result through.
		    return ((ResultBean) $result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (RemoteServiceException e) {
	    // Only RemoteServiceException is declared, so quota or authorization failures from the
	    // server would be wrapped below.
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of doOnDemandReprocessingAsynchronousDownload(RetrievalBean, UserTO)
    public String doOnDemandReprocessingAsynchronousDownload(RetrievalBean $param_RetrievalBean_1, UserTO $param_UserTO_2)
	throws AuthorizationException, QuotaExceededException, RemoteServiceException, RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The hash is specific to this method even though its parameters match
		// doAsynchronousDownload's.
		Object $result = ref.invoke(this, $method_doOnDemandReprocessingAsynchronousDownload_5, new Object[] {$param_RetrievalBean_1, $param_UserTO_2}, 2108066546706151057L);
		return ((String) $result);
	    } else {
		// Index 5 matches the doOnDemandReprocessingAsynchronousDownload entry of operations.
		RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_RetrievalBean_1);
		    out.writeObject($param_UserTO_2);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    // The result comes back as a String, in the same form doAsynchronousDownload returns.
		    return ((String) $result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    // The declared exceptions are checked in a different order than in other methods; because
	    // none of them is a subtype of another, the order does not change which clause catches.
	    throw e;
	} catch (AuthorizationException e) {
	    throw e;
	} catch (QuotaExceededException e) {
	    throw e;
	} catch (RemoteServiceException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of doQueryPostcards(RetrievalBean, UserTO)
    public RetrievalResultbean doQueryPostcards(RetrievalBean $param_RetrievalBean_1, UserTO $param_UserTO_2)
	throws RemoteServiceException, QuotaExceededException, AuthorizationException, RemoteException
    {
	try {
	    if (useNewInvoke) {
		// Same argument shape as doDirectDownload but with its own method hash.
		Object $result = ref.invoke(this, $method_doQueryPostcards_6, new Object[] {$param_RetrievalBean_1, $param_UserTO_2}, 7987920346263464935L);
		return ((RetrievalResultbean) $result);
	    } else {
		// Index 6 matches the doQueryPostcards entry of operations.
		RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_RetrievalBean_1);
		    out.writeObject($param_UserTO_2);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    // Returned as a RetrievalResultbean, the same result type as doDirectDownload.
		    return ((RetrievalResultbean) $result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (RemoteServiceException e) {
	    throw e;
	} catch (QuotaExceededException e) {
	    throw e;
	} catch (AuthorizationException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    // Checked exceptions not declared by doQueryPostcards are wrapped here.
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of doQuerySize(RetrievalBean, UserTO)
    public float doQuerySize(RetrievalBean $param_RetrievalBean_1, UserTO $param_UserTO_2)
	throws RemoteServiceException, QuotaExceededException, AuthorizationException, RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The reflective path returns primitives boxed, so the Float is unboxed here; a null
		// result would throw NullPointerException through the RuntimeException clause.
		Object $result = ref.invoke(this, $method_doQuerySize_7, new Object[] {$param_RetrievalBean_1, $param_UserTO_2}, 5784874964488460400L);
		return ((Float) $result).floatValue();
	    } else {
		// Index 7 matches the doQuerySize entry of operations.
		RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_RetrievalBean_1);
		    out.writeObject($param_UserTO_2);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    // On the stream path the float arrives as a primitive value, not an object, so there
		    // is no ClassNotFoundException case to handle.
		    float $result = in.readFloat();
		    return $result;
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (RemoteServiceException e) {
	    throw e;
	} catch (QuotaExceededException e) {
	    throw e;
	} catch (AuthorizationException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    // Only checked exceptions outside the declared ones reach this clause.
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of doUPDPDataDownload(RetrievalBean, UserTO)
    public RetrievalResultbean doUPDPDataDownload(RetrievalBean $param_RetrievalBean_1, UserTO $param_UserTO_2)
	throws AuthorizationException, QuotaExceededException, RemoteServiceException, RemoteException
    {
	try {
	    if (useNewInvoke) {
		// Shares its argument types with the download methods and is told apart by this hash.
		Object $result = ref.invoke(this, $method_doUPDPDataDownload_8, new Object[] {$param_RetrievalBean_1, $param_UserTO_2}, -4061929255919449656L);
		return ((RetrievalResultbean) $result);
	    } else {
		// Index 8 matches the doUPDPDataDownload entry of operations.
		RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_RetrievalBean_1);
		    out.writeObject($param_UserTO_2);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    // Returned as the same RetrievalResultbean type as doDirectDownload and
		    // doQueryPostcards.
		    return ((RetrievalResultbean) $result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (AuthorizationException e) {
	    throw e;
	} catch (QuotaExceededException e) {
	    throw e;
	} catch (RemoteServiceException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    // Only checked exceptions the method does not declare reach this clause.
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of getHasAccessForObservation(RetrievalElement, UserTO)
    public String getHasAccessForObservation(RetrievalElement $param_RetrievalElement_1, UserTO $param_UserTO_2)
	throws AuthorizationException, QuotaExceededException, RemoteServiceException, RemoteException
    {
	try {
	    if (useNewInvoke) {
		// Last of the ten methods; its hash and Method are resolved in the static initializer like
		// the rest.
		Object $result = ref.invoke(this, $method_getHasAccessForObservation_9, new Object[] {$param_RetrievalElement_1, $param_UserTO_2}, -8503319345193052864L);
		return ((String) $result);
	    } else {
		// Index 9 is the last entry of operations.
		RemoteCall call = ref.newCall(this, operations, 9, interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_RetrievalElement_1);
		    out.writeObject($param_UserTO_2);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    Object $result = in.readObject();
		    // The access answer comes back as a String.
		    return ((String) $result);
		} catch (java.io.IOException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException("error unmarshalling return", e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (AuthorizationException e) {
	    throw e;
	} catch (QuotaExceededException e) {
	    throw e;
	} catch (RemoteServiceException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    // Only checked exceptions that are not declared are wrapped here; everything else has
	    // already been rethrown.
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // stub class descriptor
    private static final long interfaceHash = 932510797579014796L;
    
    /**
     * Each entry's position is the operation number passed to newCall, so the ten entries must
     * keep this order to match indices 0 to 9 used by the methods above; the signature strings
     * describe each remote method's return and parameter types.
     */
    private static final Operation[] operations = {
	new Operation("java.lang.String doAsynchronousDownload(esac.archive.absi.modules.common.retrievalbean.RetrievalBean, esac.archive.absi.interfaces.common.transferobjects.controls.UserTO)"),
	new Operation("java.lang.Integer doDeleteRetrieval(esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean)"),
	new Operation("esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean doDirectDownload(esac.archive.absi.modules.common.retrievalbean.RetrievalBean, esac.archive.absi.interfaces.common.transferobjects.controls.UserTO)"),
	new Operation("java.io.File doGetFitsPreviewFile(java.lang.String)"),
	new Operation("esac.archive.absi.modules.common.resultbean.ResultBean doGetStandAloneProductsIDs(esac.archive.absi.modules.common.retrievalbean.RetrievalElement, esac.archive.absi.interfaces.common.transferobjects.controls.UserTO)"),
	new Operation("java.lang.String doOnDemandReprocessingAsynchronousDownload(esac.archive.absi.modules.common.retrievalbean.RetrievalBean, esac.archive.absi.interfaces.common.transferobjects.controls.UserTO)"),
	new Operation("esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean doQueryPostcards(esac.archive.absi.modules.common.retrievalbean.RetrievalBean, esac.archive.absi.interfaces.common.transferobjects.controls.UserTO)"),
	new Operation("float doQuerySize(esac.archive.absi.modules.common.retrievalbean.RetrievalBean, esac.archive.absi.interfaces.common.transferobjects.controls.UserTO)"),
	new Operation("esac.archive.absi.modules.common.retrievalresultbean.RetrievalResultbean doUPDPDataDownload(esac.archive.absi.modules.common.retrievalbean.RetrievalBean, esac.archive.absi.interfaces.common.transferobjects.controls.UserTO)"),
	new Operation("java.lang.String getHasAccessForObservation(esac.archive.absi.modules.common.retrievalbean.RetrievalElement, esac.archive.absi.interfaces.common.transferobjects.controls.UserTO)")
    };
    
}
